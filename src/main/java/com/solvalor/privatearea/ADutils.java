/*
 * Holds global ad settings as static fields and decides by hour of day whether ads apply. A static
 * block builds the per-slot keys from appVersion and appChannel once, when the class loads.
 * isEffectiveTime picks the hour pair for the current channel, and showad applies it to the device
 * clock. showkhdAD swaps MyApplication.KAD to another slot id at night.
 */
package com.solvalor.privatearea;

import java.util.Calendar;

public class ADutils {
    public static String banner,chaping,kaipingcy,kaiping,jili,appChannel="hw", appChannelCode="1",appVersion ="19",kaipingcytime="kaipingcytime";
    public static int hwWhour =0,hwZhour =0,viWhour =0,viZhour =0,opWhour =0,opZhour =0,xmWhour =0,xmZhour =0
            ,isshowchaping =0,isshowchapinghd =0,showchapinghdtime=0,isshowbanner =0,isshowjili =0,PbresultCode;
    public ADutils() {

    }

    static {
        // Each key is version + channel + one letter, e.g. "19" + "hw" + "k" = "19hwk". Changing
        // appChannel later does not rebuild these keys.
        kaipingcy = appVersion+appChannel + "y";
        kaiping = appVersion+appChannel + "k";
        chaping = appVersion+appChannel + "c";
        banner = appVersion+appChannel + "b";
        jili = appVersion+appChannel + "j";
    }

    /**
     * Reads the device's current hour of day (0 to 23) and defers to isEffectiveTime.
     */
    public static boolean showad(String appChannel){

        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (isEffectiveTime(hour)){
            return true;
        }else {
            return false;
        }


    }

    /**
     * Uses the channel's W hour as the end and its Z hour as the start. An unrecognised channel
     * leaves both at 0.
     */
    public static boolean isEffectiveTime(int hour) {//判断当前时间是否在有效时间内
        int wendtime = 0,istartime = 0;
        if (appChannel.equals("hw")){
            wendtime = hwWhour;
            istartime = hwZhour;
        }else if (appChannel.equals("vi")){
            wendtime = viWhour;
            istartime = viZhour;
        }else if (appChannel.equals("op")){
            wendtime = opWhour;
            istartime = opZhour;
        }else if (appChannel.equals("xm")){
            wendtime = xmWhour;
            istartime = xmZhour;
        }
        // True outside the inclusive range start..end. With start 8 and end 20, hour 21 gives true
        // and hour 8 gives false. With the default zeros, only hour 0 gives false.
        if (hour>wendtime||hour<istartime){
            return true;
        }else {
            return false;
        }
    }
    public static void showkhdAD(){
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Matches hours 23 through 6.
        if (hour>22||hour<7){
            MyApplication.KAD = MyApplication.TOUTIAO_APP_KADCY;
        }

    }

}
