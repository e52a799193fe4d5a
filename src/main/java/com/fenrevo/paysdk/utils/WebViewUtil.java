/*
 * Opens a URL by handing an ACTION_VIEW intent to the system, which picks the app that shows it.
 */
package com.fenrevo.paysdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class WebViewUtil {
      
       // 直接调用浏览器显示

       public static void read(Context context, String url) {      			             Uri uri = Uri.parse(url);      

          // startActivity throws ActivityNotFoundException when no app handles the URI; it is not
          // caught here.
          Intent intent = new Intent(Intent.ACTION_VIEW, uri);   
          context.startActivity(intent);
               
       }

}
