/*
 * Popup around a ListView whose adapter reads the given list on every call. The list is shared,
 * not copied, but the adapter is not kept, so changes show only when the list view redraws. A row
 * tap goes to the caller's listener. A row's delete button calls clearCallback.reslut with the
 * position that row was last bound to.
 */
package com.fenrevo.paysdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrevo.paysdk.bean.UserInfoBean;
import com.fenrevo.paysdk.callback.PopWindowClearCallback;
import com.fenrevo.paysdk.utils.MCHInflaterUtils;

import java.util.List;

/**
 * Drop-down of the saved accounts under the login field: a tap picks the account at its position,
 * the delete button asks to remove it.
 */
public class SpinerPopWindow extends PopupWindow {

    public SpinerPopWindow(final Context context, final List<UserInfoBean> list,
                           AdapterView.OnItemClickListener clickListener, final PopWindowClearCallback clearCallback) {
        super(context);
        View root = LayoutInflater.from(context).inflate(MCHInflaterUtils.getLayout(context, "spiner_mch_window"), null);
        setContentView(root);
        // Only the height is set here; the width is left to the caller.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable together with outside-touchable means a touch outside the popup dismisses it.
        setFocusable(true);
        setOutsideTouchable(true);
        ListView listView = (ListView) root.findViewById(MCHInflaterUtils.getIdByName(context, "id", "lv_mch_spiner_window"));
        listView.setOnItemClickListener(clickListener);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Object getItem(int position) {
                return list.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The id is the position, matching the index passed to the item click listener.
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // A recycled row still holds the listener from its previous position. Setting the
                // listener on every bind replaces it, so a delete always reports the position now
                // shown.
                View item = convertView != null ? convertView : LayoutInflater.from(context)
                        .inflate(MCHInflaterUtils.getLayout(context, "item_spiner_window"), parent, false);
                ((TextView) item.findViewById(MCHInflaterUtils.getIdByName(context, "id", "tv_mch_spiner_window")))
                        .setText(list.get(position).getAccount());
                item.findViewById(MCHInflaterUtils.getIdByName(context, "id", "rl_mch_spiner_window_clear"))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clearCallback.reslut(position);
                            }
                        });
                return item;
            }
        });
    }
}
