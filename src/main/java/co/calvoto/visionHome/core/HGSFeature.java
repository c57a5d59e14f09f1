/*
 * Maps device message codes to feature constants. Each constant pairs a one-byte main code with a
 * short "#"-prefixed sub-message string. The static block indexes every constant by its main code,
 * and byType turns a decimal string back into the matching constant.
 */
package co.calvoto.visionHome.core;

import java.util.HashMap;

public enum HGSFeature {

    //#or : gyro_start_msg
    HSG_GYRO_START_MSG((byte) 0x23,"#or"),
    //#ox : gyro_stop_msg
    HSG_GYRO_STOP_MSG((byte)0x24,"#ox"),

    //#ot : control_white_led_stop
    HSG_CONTROL_WHITE_LED_STOP((byte)0x25,"#ot"),
    //#pk : control_short_twice_moter_start
    HSG_CONTROL_SHORT_TWICE_MOTER_START((byte)0x26,"#pk"),
    //#pc : control_moter_stop_mgs
    HSG_CONTROL_MOTER_STOP((byte)0x27,"#pc"),
    //#pa : control_long_once_moter_start_and_led_while_stop
    HSG_CONTROL_LONG_ONCE_MOTER_START_AND_WHILE_LED_STOP((byte)0x28,"#pa"),
    //#po : control_short_twice_moter_start_and_led_white_start
    HSG_CONTROL_SHORT_TWICE_MOTER_START_AND_WHILE_LED_START((byte)0x29,"#po"),
    //#pg : control_short_once_moter_start_and_led_white_stop
    HSG_CONTROL_SHORT_ONCE_MOTER_START_AND_WHILE_LED_STOP((byte)0x30,"#pg"),
    //#ln : control_laser_start_msg
    HSG_CONTROL_LASER_START((byte)0x31,"#ln"),
    //#lf : control_laser_stop_msg
    HSG_CONTROL_LASER_STOP((byte)0x32,"#lf"),
    //#lb : laser_blink_three_off
    HSG_CONTROL_LASER_BLINK_THREE_AND_OFF((byte)0x33,"#lb"),
    //#lo : laser_blink_three_on
    HSG_CONTROL_LASER_BLINK_THREE_AND_ON((byte)0x34,"#lo"),

    //#vv : 블루투스 연결됬다는 메시지
    BLE_SUB_CONNECTION_MSG((byte)0x35,"#vv");




    int mainMsg;
    String subMsg;

    /**
     * Masking with 0xff stores the byte as an unsigned value from 0 to 255, so a code above 0x7f
     * would still be a positive map key.
     */
    HGSFeature(byte mainMsg, String subMsg){
        this.mainMsg= mainMsg & 0xff;
        this.subMsg = subMsg;
    }

    private static final HashMap< Integer, HGSFeature> sFeatureMap;

    static {
        // Runs after all constants are constructed, so values() is complete here; every main code
        // is distinct, so no entry is overwritten.
        sFeatureMap = new HashMap<Integer, HGSFeature>( HGSFeature.values().length );
        for(HGSFeature type : HGSFeature.values()){
            CalvotoLogger.i( "type.key = " + type.mainMsg );
            sFeatureMap.put( type.mainMsg, type );
        }
    }

    /**
     * Parses the key as decimal, so "35" (0x23) yields HSG_GYRO_START_MSG; "0x23" throws
     * NumberFormatException, and a number with no constant returns null.
     */
    public static HGSFeature byType( String key ) {
        int cKey = Integer.parseInt( key );
        return sFeatureMap.get( cKey );
    }



    public int getMainMsg() {
        return mainMsg;
    }

    public String getSubMsg() {
        return subMsg;
    }

}
