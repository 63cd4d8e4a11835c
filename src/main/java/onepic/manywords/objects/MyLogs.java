/*
 * Logs text or a number at error level under the tag myLogs.
 */
package onepic.manywords.objects;

import android.util.Log;

public class MyLogs {

    public static void print(String text){
        Log.e("myLogs",text);
    }

    public static void print(int text){
        Log.e("myLogs",text+"");
    }
}
