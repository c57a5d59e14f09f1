/*
 * Collects the byte and int constants of the band message protocol: frame markers and sizes,
 * result and message-state codes, language codes, per-message IDs by area, and area group IDs with
 * their sub-message IDs. The class has only static final fields and no methods, so nothing here
 * checks how the values are combined. As compile-time constants they are copied into the classes
 * that use them, so a changed value reaches a caller only after that caller is recompiled. Every
 * REQ constant that has a CFM partner has CFM equal to REQ plus one, and several byte values recur
 * across areas.
 */
package co.calvoto.visionHome.packet;

public class BandConstants {
	/**
	 * Java bytes are signed, so (byte)0xAA is 170 - 256 = -86. InputStream.read() returns 0..255,
	 * so comparing its result needs masking: (STX & 0xFF) == 170.
	 */
	public static final byte STX =				(byte)0xAA;
	/**
	 * Only ETX1 needs the cast, and it becomes -91. ETX2 (0x5A = 90) and ETX3 (0x7E = 126) already
	 * fit in the byte range -128..127.
	 */
	public static final byte ETX1 =				(byte)0xA5;
	public static final byte ETX2 =				(byte)0x5A;
	public static final byte ETX3 =				(byte)0x7e;
	public static final int BLE_MSG_PACKET_LEN		= 12;
	public static final int CS_RG					= 2;
	
	/**
	 * HEADER_SIZE and TAIL_SIZE are ints, not bytes, so they take part in array-size and index
	 * arithmetic without a cast.
	 */
	public static final int HEADER_SIZE 	=  3;
	public static final int TAIL_SIZE		=  4;
	
	/**
	 * SUCCESS and FAIL are ints with the same values 0 and 1 as the byte MSG_STATE_SUCCESS and
	 * MSG_STATE_FAIL. A comparison such as MSG_STATE_FAIL == FAIL widens the byte to int and is
	 * true.
	 */
	public static final int SUCCESS			= 0;
	public static final int FAIL			= 1;
	
	public final static byte MSG_STATE_SUCCESS		  = 0;
	public final static byte MSG_STATE_FAIL			  = 1;
	public final static byte MSG_STATE_NOT_READY	  = 2;
	public final static byte MSG_STATE_CS_ERROR 	  = 3;
	/**
	 * At -1 this lies outside the 0..3 range of the other states. As a byte it has the same bit
	 * pattern as BLE_DUMMY_REQ, (byte)0xFF.
	 */
	public final static byte MSG_STATE_NONE   		  = (-1);
	
	/**
	 * The language codes run 0x00, 0x01, 0x02 and need no cast.
	 */
	public final static byte	LAN_KOREAN			= (byte)0x00;
	public final static byte	LAN_ENGLISH			= (byte)0x01;
	public final static byte	LAN_ETC				= (byte)0x02;
	
	/**
	 * The REQ/CFM rule is CFM = REQ + 1, not "REQ is even": here 0x09 pairs with 0x0A, and the
	 * TIME_OFFSET pair below is 0x1D/0x1E.
	 */
	public final static byte BLE_MSG_CONNECTION_REQ			= (byte)0x09;
	public final static byte BLE_MSG_CONNECTION_CFM			= (byte)0x0A;

	public final static byte BLE_MSG_TIME_OFFSET_REQ															= (byte)0x1D;
	public final static byte BLE_MSG_TIME_OFFSET_CFM															= (byte)0x1E;
	
	/* BLE MESSAGE ID for URBAN */
	public final static byte BLE_MSG_URBAN_PEDO_INFO															= (byte)0x10;
	/**
	 * The run 0x10..0x1C is consecutive, and its only REQ/CFM pairs are 0x16/0x17 and 0x1A/0x1B.
	 * The TIME_OFFSET pair 0x1D/0x1E follows directly. The 0x10 and 0x11 values also equal
	 * URBAN_MSG_REQ and URBAN_MSG_CFM.
	 */
	public final static byte BLE_MSG_URBAN_PEDO_DB_INFO															= (byte)0x11;
	public final static byte BLE_MSG_URBAN_INFO																	= (byte)0x12;
	public final static byte BLE_MSG_URBAN_REALTIME_PEDO_INFO													= (byte)0x13;	
	public final static byte BLE_MSG_URBAN_PPG_DB_INFO															= (byte)0x14;
	public final static byte BLE_MSG_URBAN_CONDITION_INFO														= (byte)0x15;		
	public final static byte BLE_MSG_URBAN_GOAL_REQ															= (byte)0x16;
	public final static byte BLE_MSG_URBAN_GOAL_CFM															= (byte)0x17;	
	public final static byte BLE_MSG_URBAN_SLEEP_INFO															= (byte)0x18;					
	public final static byte BLE_MSG_URBAN_SLEEP_WU_INFO														= (byte)0x19;
	public final static byte BLE_MSG_URBAN_SYNC_INFO_REQ														= (byte)0x1A;
	public final static byte BLE_MSG_URBAN_SYNC_INFO_CFM														= (byte)0x1B;				
	public final static byte BLE_MSG_URBAN_PPG_INFO																= (byte)0x1C;				
	
	/**
	 * The sync IDs take four values per category, in the order START REQ, START CFM, DATA REQ,
	 * DATA CFM: pedo 0x20..0x23, PPG 0x24..0x27, sleep 0x28..0x2B. The 0x20/0x21 pair has the same
	 * values as EXERCISE_MSG_REQ/CFM, URBAN_SUB_CONNECTION_MSG/TIME_OFFSET_MSG and the water-lock
	 * set/get pair.
	 */
	public final static byte BLE_MSG_URBAN_PEDO_SYNC_START_REQ													= (byte)0x20;					
	public final static byte BLE_MSG_URBAN_PEDO_SYNC_START_CFM													= (byte)0x21;			
	public final static byte BLE_MSG_URBAN_PEDO_SYNC_DATA_REQ													= (byte)0x22;
	public final static byte BLE_MSG_URBAN_PEDO_SYNC_DATA_CFM													= (byte)0x23;					
	public final static byte BLE_MSG_URBAN_PPG_SYNC_START_REQ													= (byte)0x24;			
	public final static byte BLE_MSG_URBAN_PPG_SYNC_START_CFM													= (byte)0x25;
	public final static byte BLE_MSG_URBAN_PPG_SYNC_DATA_REQ													= (byte)0x26;					
	public final static byte BLE_MSG_URBAN_PPG_SYNC_DATA_CFM													= (byte)0x27;
	public final static byte BLE_MSG_URBAN_SLEEP_SYNC_START_REQ													= (byte)0x28;			
	public final static byte BLE_MSG_URBAN_SLEEP_SYNC_START_CFM													= (byte)0x29;
	public final static byte BLE_MSG_URBAN_SLEEP_SYNC_DATA_REQ													= (byte)0x2A;					
	public final static byte BLE_MSG_URBAN_SLLEP_SYNC_DATA_CFM													= (byte)0x2B;
	
	public final static byte BLE_MSG_URBAN_BATT_INFO															= (byte)0x2C;					
	public final static byte BLE_MSG_URBAN_SLEEP_STATUS_REQ													= (byte)0x2D;
	public final static byte BLE_MSG_URBAN_SLEEP_STATUS_CFM														= (byte)0x2E;
	
	/**
	 * Each sensor gets four IDs starting at 0x80 + 4n: PPG n=0, BARO n=1, THERMO n=2, SWING n=3.
	 * For THERMO that gives start REQ 0x88 and stop REQ 0x8A. Every value here is at least 0x80,
	 * so each is cast and stored negative; 0x80 becomes -128.
	 */
	public final static byte BLE_MSG_URBAN_PPG_START_REQ       													= (byte)0x80;
	public final static byte BLE_MSG_URBAN_PPG_START_CFM       													= (byte)0x81;		
	public final static byte BLE_MSG_URBAN_PPG_STOP_REQ        													= (byte)0x82;
	public final static byte BLE_MSG_URBAN_PPG_STOP_CFM		   													= (byte)0x83;		
	public final static byte BLE_MSG_URBAN_BARO_START_REQ			   												= (byte)0x84;		
	public final static byte BLE_MSG_URBAN_BARO_START_CFM			   												= (byte)0x85;		
	public final static byte BLE_MSG_URBAN_BARO_STOP_REQ				   											= (byte)0x86;		
	public final static byte BLE_MSG_URBAN_BARO_STOP_CFM				   											= (byte)0x87;		
	public final static byte BLE_MSG_URBAN_THERMO_START_REQ			   											= (byte)0x88;		
	public final static byte BLE_MSG_URBAN_THERMO_START_CFM			   											= (byte)0x89;		
	public final static byte BLE_MSG_URBAN_THERMO_STOP_REQ			   											= (byte)0x8A;		
	public final static byte BLE_MSG_URBAN_THERMO_STOP_CFM			   											= (byte)0x8B;		
	public final static byte BLE_MSG_URBAN_SWING_START_REQ			   											= (byte)0x8C;		
	public final static byte BLE_MSG_URBAN_SWING_START_CFM			   											= (byte)0x8D;		
	public final static byte BLE_MSG_URBAN_SWING_STOP_REQ				   											= (byte)0x8E;		
	public final static byte BLE_MSG_URBAN_SWING_STOP_CFM				   											= (byte)0x8F;		
	/**
	 * 0xFF becomes -1 as a byte, the same value as MSG_STATE_NONE.
	 */
	public final static byte BLE_DUMMY_REQ													   = (byte)0xFF;		

	/* Message ID for BP */
	public final static byte BLE_MSG_BP_REQ															= (byte)0xE4;					
	/**
	 * 0xE4 and 0xE5 are stored as -28 and -27.
	 */
	public final static byte BLE_MSG_BP_CFM															= (byte)0xE5;					

	/* BLE MESSAGE ID  for EXERCISE */
	public final static byte BLE_MSG_EXERCISE_BtoA_START_REQ													= (byte)0x30;					
	/**
	 * BtoA start/stop takes 0x30..0x33 and AtoB takes 0x34..0x37. The 0x35 value here equals
	 * TEST_REQ, and 0x30 equals SETTING_MSG_REQ.
	 */
	public final static byte BLE_MSG_EXERCISE_BtoA_START_CFM													= (byte)0x31;				
	public final static byte BLE_MSG_EXERCISE_BtoA_STOP_REQ														= (byte)0x32;				
	public final static byte BLE_MSG_EXERCISE_BtoA_STOP_CFM														= (byte)0x33;		
	public final static byte BLE_MSG_EXERCISE_AtoB_START_REQ													= (byte)0x34;				
	public final static byte BLE_MSG_EXERCISE_AtoB_START_CFM													= (byte)0x35;			
	public final static byte BLE_MSG_EXERCISE_AtoB_STOP_REQ														= (byte)0x36;			
	public final static byte BLE_MSG_EXERCISE_AtoB_STOP_CFM														= (byte)0x37;			
	/**
	 * The INFO IDs 0x38..0x3B stand alone, with no CFM partner.
	 */
	public final static byte BLE_MSG_EXERCISE_INFO																= (byte)0x38;					
	public final static byte BLE_MSG_EXERCISE_DB_INFO															= (byte)0x39;				
	public final static byte BLE_MSG_EXERCISE_PPG_INFO															= (byte)0x3A;	
	public final static byte BLE_MSG_EXERCISE_BARO_INFO															= (byte)0x3B;				
	public final static byte BLE_MSG_EXERCISE_SYNC_REQ															= (byte)0x3C;						
	public final static byte BLE_MSG_EXERCISE_SYNC_CFM															= (byte)0x3D;					
	public final static byte BLE_MSG_EXERCISE_STATUS_REQ														= (byte)0x3E;						
	public final static byte BLE_MSG_EXERCISE_STATUS_CFM														= (byte)0x3F;				
	/**
	 * The 0x40/0x41 pair has the same values as NOTI_MSG_REQ and NOTI_MSG_CFM.
	 */
	public final static byte BLE_MSG_EXERCISE_SYNC_START_REQ													= (byte)0x40;					
	public final static byte BLE_MSG_EXERCISE_SYNC_START_CFM													= (byte)0x41;					
	public final static byte BLE_MSG_EXERCISE_SYNC_DATA_REQ														= (byte)0x42;						
	public final static byte BLE_MSG_EXERCISE_SYNC_DATA_CFM														= (byte)0x43;			
	public final static byte BLE_MSG_EXERCISE_REALTIME_INFO														= (byte)0x44;				
	public final static byte BLE_MSG_EXERCISE_PPG_START_REQ														= (byte)0x46;				
	public final static byte BLE_MSG_EXERCISE_PPG_START_CFM														= (byte)0x47;		
	/**
	 * These three REQ/CFM pairs fill 0x48..0x4D consecutively, in the order INFO, HRM, ALTITUDE.
	 */
	public final static byte BLE_MSG_EXERCISE_SYNC_DATA_INFO_REQ												= (byte)0x48;							
	public final static byte BLE_MSG_EXERCISE_SYNC_DATA_INFO_CFM												= (byte)0x49;				
	public final static byte BLE_MSG_EXERCISE_SYNC_DATA_HRM_REQ													= (byte)0x4A;						
	public final static byte BLE_MSG_EXERCISE_SYNC_DATA_HRM_CFM													= (byte)0x4B;					
	public final static byte BLE_MSG_EXERCISE_SYNC_DATA_ALTITUDE_REQ											= (byte)0x4C;							
	public final static byte BLE_MSG_EXERCISE_SYNC_DATA_ALTITUDE_CFM											= (byte)0x4D;							
	
	/* BLE MESSAGE ID for SETTING */
	public final static byte BLE_MSG_RTC_REQ																	= (byte)0x50;					
	/**
	 * The settings IDs fill 0x50..0x6F as 16 consecutive REQ/CFM pairs. 0x50/0x51 equal
	 * MEASURE_MSG_REQ and MEASURE_MSG_CFM.
	 */
	public final static byte BLE_MSG_RTC_CFM																	= (byte)0x51;					
	public final static byte BLE_MSG_USERPROFILE_REQ															= (byte)0x52;					
	public final static byte BLE_MSG_USERPROFILE_CFM															= (byte)0x53;					
	public final static byte BLE_MSG_LANGUAGE_REQ																= (byte)0x54;					
	public final static byte BLE_MSG_LANGUAGE_CFM																= (byte)0x55;			
	public final static byte BLE_MSG_UNIT_REQ																	= (byte)0x56;				
	public final static byte BLE_MSG_UNIT_CFM																	= (byte)0x57;					
	public final static byte BLE_MSG_VERSION_REQ																= (byte)0x58;			
	public final static byte BLE_MSG_VERSION_CFM																= (byte)0x59;					
	/**
	 * No cast is needed from here on, because literals up to 0x7F fit in a byte. An uncast literal
	 * of 0x80 or more would not compile as a byte constant.
	 */
	public final static byte BLE_MSG_USER_PPG_REQ																=    0x5A		;					
	public final static byte BLE_MSG_USER_PPG_CFM																=    0x5B		;		
	public final static byte BLE_MSG_SLEEP_TIME_REQ																=    0x5C		;					
	public final static byte BLE_MSG_SLEEP_TIME_CFM																=    0x5D		;		
	public final static byte BLE_MSG_PPG_INTERVAL_REQ															=    0x5E		;							
	public final static byte BLE_MSG_PPG_INTERVAL_CFM															=    0x5F		;	
	public final static byte BLE_MSG_EXERCISE_DISPLAY_ITEM_REQ													=    0x60		;								
	public final static byte BLE_MSG_EXERCISE_DISPLAY_ITEM_CFM													=    0x61		;		
	public final static byte BLE_MSG_BLE_ALRAM_REQ																=    0x62		;				
	public final static byte BLE_MSG_BLE_ALRAM_CFM																=    0x63		;		
	public final static byte BLE_MSG_TILT_REQ																	=    0x64		;				
	public final static byte BLE_MSG_TILT_CFM																	=    0x65		;			
	public final static byte BLE_MSG_URBAN_PPG_INTERVAL_REQ														=    0x66		;								
	public final static byte BLE_MSG_URBAN_PPG_INTERVAL_CFM														=    0x67		;				
	public final static byte BLE_MSG_OLED_DISPLAY_REQ															=    0x68		;									
	public final static byte BLE_MSG_OLED_DISPLAY_CFM															=    0x69		;			
	public final static byte BLE_MSG_SLEEP_ALARM_REQ															=    0x6A		;									
	public final static byte BLE_MSG_SLEEP_ALARM_CFM															=    0x6B		;			
	public final static byte BLE_MSG_TIME_FORMAT_REQ															=    0x6C		;									
	public final static byte BLE_MSG_TIME_FORMAT_CFM															=    0x6D		;		
	public final static byte BLE_MSG_SETTING_DWB_400_REQ														=    0x6E		;
	public final static byte BLE_MSG_SETTING_DWB_400_CFM														=    0x6F		;
	
	/**
	 * These are a SET/GET pair rather than REQ/CFM, with the values 0x20/0x21. They equal
	 * BLE_MSG_URBAN_PEDO_SYNC_START_REQ/CFM and EXERCISE_MSG_REQ/CFM.
	 */
	public final static byte BLE_MSG_SETTING_SUB_WATER_LOCK_DISP_SET_MSG										=    0x20		;
	public final static byte BLE_MSG_SETTING_SUB_WATER_LOCK_DISP_GET_MSG										=    0x21		;
	
	/* BLE MESSAGE ID for NOTIFICATION */
	public final static byte BLE_MSG_CALL_REQ																	=    0x70		;					
	/**
	 * The notification IDs fill 0x70..0x7D as seven REQ/CFM pairs. The last one, 0x7D, sits just
	 * below ETX3's value 0x7E.
	 */
	public final static byte BLE_MSG_CALL_CFM																	=    0x71		;					
	public final static byte BLE_MSG_CALL_ACCEPT_REQ															=    0x72		;				
	public final static byte BLE_MSG_CALL_ACCEPT_CFM															=    0x73		;				
	public final static byte BLE_MSG_SMS_REQ																	=    0x74		;			
	public final static byte BLE_MSG_SMS_CFM																	=    0x75		;				
	public final static byte BLE_MSG_GOAL_BtoA_REQ																=    0x76		;			
	public final static byte BLE_MSG_GOAL_BtoA_CFM																=    0x77		;					
	public final static byte BLE_MSG_GOAL_AtoB_REQ																=    0x78		;				
	public final static byte BLE_MSG_GOAL_AtoB_CFM																=    0x79		;						 
	public final static byte BLE_MSG_APP_NOTI_REQ																=    0x7A		;					
	public final static byte BLE_MSG_APP_NOTI_CFM																=    0x7B		;				
	public final static byte BLE_MSG_BATT_REQ																	=    0x7C		;				
	public final static byte BLE_MSG_BATT_CFM																	=    0x7D		;

	/* BLE MESSAGE ID FOR CUSTOM CONTENTS */
	public final static byte BLE_MSG_CUSTOM_CONTENTS_START_REQ													=    (byte)0x90;
	/**
	 * Custom contents, OTA, SMS and schedule each take a block of four IDs at 0x90 + 4k, in the
	 * order START REQ, START CFM, DATA REQ, DATA CFM. For SMS, k=2 gives 0x98..0x9B.
	 */
	public final static byte BLE_MSG_CUSTOM_CONTENTS_START_CFM													=    (byte)0x91;
	public final static byte BLE_MSG_CUSTOM_CONTENTS_DATA_REQ													=    (byte)0x92;
	public final static byte BLE_MSG_CUSTOM_CONTENTS_DATA_CFM													=    (byte)0x93;

	/* 펌웨어 BLE Msg ID */
	public final static byte BLE_OTA_START_REQ																	= (byte)0x94;
	/**
	 * All OTA IDs are at least 0x80 and are stored negative; 0x94 becomes -108.
	 */
	public final static byte BLE_OTA_START_CFM																	= (byte)0x95;
	public final static byte BLE_OTA_DATA_REQ																	= (byte)0x96;
	public final static byte BLE_OTA_DATA_CFM																	= (byte)0x97;
	
	/* For SMS Contents */
	public final static byte SMS_START_REQ																		=    (byte)0x98;
	public final static byte SMS_START_CFM																		=    (byte)0x99;
	public final static byte SMS_DATA_REQ																		=    (byte)0x9A;
	public final static byte SMS_DATA_CFM																		=    (byte)0x9B;

	/* For Schedule Contents */
	public final static byte SCHEDULE_START_REQ																	=    (byte)0x9C;
	public final static byte SCHEDULE_START_CFM																	=    (byte)0x9D;
	public final static byte SCHEDULE_DATA_REQ																	=    (byte)0x9E;
	public final static byte SCHEDULE_DATA_CFM																	=    (byte)0x9F;




	/**
	 * 0xC8 and 0xC9 are stored as -56 and -55. The REJECT_CALL pair continues at 0xCA/0xCB.
	 */
	public final static byte BLE_MSG_GET_BAND_NAME_REQ															= (byte)0xC8;
	public final static byte BLE_MSG_GET_BAND_NAME_CFM															= (byte)0xC9;
	
	public final static byte BLE_MSG_REJECT_CALL_REQ															=    (byte)0xCA		;					
	public final static byte BLE_MSG_REJECT_CALL_CFM															=    (byte)0xCB		;					
	
	/* MESSAGE ID for TEST */
	public final static byte TEST_REQ																			=	 (byte)0x35;

	/* URBAN */
	public final static byte URBAN_MSG_REQ												    	= (byte)0x10;
	/**
	 * The area group IDs are 0x10 * n for n = 1..5 (URBAN, EXERCISE, SETTING, NOTI, MEASURE), each
	 * with CFM one higher. For SETTING, n=3 gives 0x30/0x31.
	 */
	public final static byte URBAN_MSG_CFM												   	= (byte)0x11;

	/**
	 * The URBAN sub IDs run 0x01..0x0C without gaps. Sub IDs restart at 0x01 in every area, so the
	 * same byte appears under several areas.
	 */
	public final static byte URBAN_SUB_STEP_INFO_MSG													= (byte)0x01;	
	public final static byte URBAN_SUB_STEP_DB_INFO_MSG												= (byte)0x02;	
	public final static byte URBAN_SUB_PPG_INFO_MSG													= (byte)0x03;
	public final static byte URBAN_SUB_PPG_DB_INFO_MSG												= (byte)0x04;
	public final static byte URBAN_SUB_CONDITION_INFO_MSG											= (byte)0x05;
	public final static byte URBAN_SUB_SLEEP_INFO_MSG    											= (byte)0x06;
	public final static byte URBAN_SUB_SLEEP_WAKEUP_INFO_MSG       								= (byte)0x07;
	public final static byte URBAN_SUB_BATT_INFO_MSG													= (byte)0x08;
	public final static byte URBAN_SUB_BATT_INFO_REQ_MSG											= (byte)0x09;
	public final static byte URBAN_SUB_SYNC_INFO_MSG													= (byte)0x0A;
	public final static byte URBAN_SUB_SLEEP_STATUS_MSG											= (byte)0x0B;
	public final static byte URBAN_SUB_GOAL_MSG				 										= (byte)0x0C;

	/**
	 * The DB transfer IDs come as START/DATA pairs with DATA = START + 1: step 0x10/0x11, PPG
	 * 0x12/0x13, sleep 0x14/0x15.
	 */
	public final static byte URBAN_SUB_STEP_DB_START_MSG												= (byte)0x10;
	public final static byte URBAN_SUB_STEP_DB_DATA_MSG												= (byte)0x11;
	public final static byte URBAN_SUB_PPG_DB_START_MSG												= (byte)0x12;
	public final static byte URBAN_SUB_PPG_DB_DATA_MSG												= (byte)0x13;
	public final static byte URBAN_SUB_SLEEP_DB_START_MSG											= (byte)0x14;
	public final static byte URBAN_SUB_SLEEP_DB_DATA_MSG											= (byte)0x15;

	/**
	 * These values, 0x20/0x21, are the same as EXERCISE_MSG_REQ and EXERCISE_MSG_CFM.
	 */
	public final static byte URBAN_SUB_CONNECTION_MSG												= (byte)0x20;
	public final static byte URBAN_SUB_TIME_OFFSET_MSG												= (byte)0x21;

	/* EXERCISE */
	public final static byte EXERCISE_MSG_REQ												    	= (byte)0x20;
	public final static byte EXERCISE_MSG_CFM												   	= (byte)0x21;

	/**
	 * The EXERCISE sub IDs run 0x01..0x09 consecutively, then continue from 0x10 with the sync IDs
	 * 0x10..0x12.
	 */
	public final static byte EXERCISE_SUB_BtoA_START_MSG												= (byte)0x01;
	public final static byte EXERCISE_SUB_BtoA_STOP_MSG												= (byte)0x02;	
	public final static byte EXERCISE_SUB_AtoB_START_MSG												= (byte)0x03;
	public final static byte EXERCISE_SUB_AtoB_STOP_MSG												= (byte)0x04;	
	public final static byte EXERCISE_SUB_INFO_MSG													     = (byte)0x05;
	public final static byte EXERCISE_SUB_PPG_INFO_MSG 										                 = (byte)0x06;
	public final static byte EXERCISE_SUB_SYNC_MSG 		    										    = (byte)0x07;
	public final static byte EXERCISE_SUB_STATUS_MSG 		    										= (byte)0x08;
	public final static byte EXERCISE_SUB_REALTIME_INFO_MSG 		    									= (byte)0x09;
	
	public final static byte EXERCISE_SUB_SYNC_START_MSG 												    = (byte)0x10;
	public final static byte EXERCISE_SUB_SYNC_INFO_DB_MSG 		    									= (byte)0x11;	
	public final static byte EXERCISE_SUB_SYNC_HRM_DB_MSG 		    										= (byte)0x12;		

	

	/* SETTING */

	public final static byte SETTING_MSG_REQ												    	= (byte)0x30;
	public final static byte SETTING_MSG_CFM												   	= (byte)0x31;

	/**
	 * The SETTING sub IDs run 0x01..0x0D without gaps. From SETTING_SUB_USER_PPG_MSG on they are
	 * written without a cast, which is legal because all of them are below 0x80.
	 */
	public final static byte SETTING_SUB_RTC_REQ												= (byte)0x01;	
	public final static byte SETTING_SUB_USER_PROFILE_MSG												= (byte)0x02;	
	public final static byte SETTING_SUB_LANGUAGE_MSG												= (byte)0x03;
	public final static byte SETTING_SUB_UNIT_MSG												= (byte)0x04;
	public final static byte SETTING_SUB_VERSION_MSG												= (byte)0x05;
	public final static byte SETTING_SUB_USER_PPG_MSG													=    0x06		;
	public final static byte SETTING_SUB_URBAN_PPG_INTERVAL_MSG								=    0x07		;				
	public final static byte SETTING_SUB_EXERCISE_PPG_INTERVAL_MSG								=    0x08		;				
	
	public final static byte SETTING_SUB_SLEEP_ALARM_MSG										=    0x09		;				
	public final static byte SETTING_SUB_SLEEP_TIME_MSG										        =    0x0A		;	
	public final static byte SETTING_SUB_BLE_ALARM_MSG										        =    0x0B		;	
	public final static byte SETTING_SUB_TILT_MSG    										        =    0x0C		;				
	public final static byte SETTING_SUB_TIME_FORMAT_MSG												    =    0x0D		;		

	/* NOTIFICATION */	
	public final static byte NOTI_MSG_REQ												    	= (byte)0x40;
	/**
	 * Like every area group, CFM is REQ + 1; 0x41 equals BLE_MSG_EXERCISE_SYNC_START_CFM.
	 */
	public final static byte NOTI_MSG_CFM												   	= (byte)0x41;

	/**
	 * 0x01..0x05 are single IDs. From 0x06 on they come as START/DATA pairs: SMS 0x06/0x07, SNS
	 * 0x08/0x09, SCHEDULE 0x0A/0x0B.
	 */
	public final static byte NOTI_SUB_CALL_MSG									= (byte)0x01;	
	public final static byte NOTI_SUB_CALL_ACCEPT_MSG									= (byte)0x02;
	public final static byte NOTI_SUB_GOAL_BtoA_MSG									= (byte)0x03;	
	public final static byte NOTI_SUB_GOAL_AtoB_MSG									= (byte)0x04;		
	public final static byte NOTI_SUB_APP_NOTI_MSG      									= (byte)0x05;		
	
	public final static byte NOTI_SUB_SMS_START_MSG													= (byte)0x06;
	public final static byte NOTI_SUB_SMS_DATA_MSG												= (byte)0x07;

	public final static byte NOTI_SUB_SNS_START_MSG													= (byte)0x08;
	public final static byte NOTI_SUB_SNS_DATA_MSG												= (byte)0x09;
	
	public final static byte NOTI_SUB_SCHEDULE_START_MSG													= (byte)0x0A;
	public final static byte NOTI_SUB_SCHEDULE_DATA_MSG    												= (byte)0x0B;
	
	/* MEASURE */	
	public final static byte MEASURE_MSG_REQ												    = (byte)0x50;
	/**
	 * 0x50/0x51 equal BLE_MSG_RTC_REQ and BLE_MSG_RTC_CFM.
	 */
	public final static byte MEASURE_MSG_CFM												   	= (byte)0x51;

	/**
	 * Here STOP is START + 1 (0x01, 0x02), whereas in the 0x80 block the stop REQ is start REQ +
	 * 2.
	 */
	public final static byte MEASURE_SUB_PPG_START_MSG										 = (byte)0x01;	
	public final static byte MEASURE_SUB_PPG_STOP_MSG									         = (byte)0x02;	


}
