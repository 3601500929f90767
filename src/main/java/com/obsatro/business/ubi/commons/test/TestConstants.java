/*
 * Shared fixture values for tests: credentials, server endpoints, reference ids, fixed byte
 * payloads for dongle and server traffic, Bluetooth addresses and two dongle version-info structs
 * filled in static blocks, plus equals helpers for byte arrays and those structs. The arrays and
 * structs are public and mutable, so a test that writes into one changes it for every later test
 * in the same class loader.
 */
package com.obsatro.business.ubi.commons.test;

import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolStructRobinKakiDongleVersionInfo;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolStructRobinKiwiDongleVersionInfo;

public class TestConstants {
    public final static String TEST_USERNAME = "TEST_USERNAME";
    public final static String TEST_PASSWORD = "TEST_PASSWORD";
    public final static String TEST_API_KEY = "<API_KEY>";
    public final static String TEST_ACTIVATION_KEY = "TEST_USERNAME";
    public final static String WFM_HOST = "dev01-gprs.example";
    public final static int WFM_PORT = 443;
    public final static String WFC_HOST = "https://dev01-wfc.example";
    public final static String UNREACHABLE_WFM_HOST = "0.0.0.0";

    public final static int TEST_ACTIVATION_REF_ID = 0;
    public final static int KAKI_DEVICE_RESPONSE_REF_ID = 1;
    /**
     * The two activation arrays share no byte, so an assertion expecting one cannot pass on the
     * other.
     */
    public final static byte[] TEST_ACTIVATION_KIBA_MESSGAGE_FROM_WFM = new byte[] {0x09,0x10,0x0A,0x0B};
    public final static byte[] TEST_ACTIVATION_KIBA_MESSGAGE_FROM_DONGLE = new byte[] {0x0C,0x0D,0x0E,0x0F};
    public final static int TEST_CLOCK_SYNC_REASON = 0x62;
    public final static byte[] TEST_CLOCK_SYNC_KIBA_MESSGAGE_FROM_WFM = new byte[] {0x01,(byte)0xC0,0x2A,(byte)0xDB};
    public final static byte[] TEST_CLOCK_SYNC_KIBA_MESSGAGE_FROM_DONGLE = new byte[] {(byte)0xC0,(byte)0xDD,(byte)0xDB,(byte)0xDC};
    /**
     * Each upload chunk is four bytes whose first byte is its own number n, from 0x01 to 0x0C, and
     * whose last three bytes are the same in every chunk.
     */
    public final static byte[] TEST_UPLOAD_DATA_1_FROM_DONGLE =  new byte[] {0x01,(byte)0xDD,(byte)0xDB,(byte)0xDC};
    public final static byte[] TEST_UPLOAD_DATA_2_FROM_DONGLE =  new byte[] {0x02,(byte)0xDD,(byte)0xDB,(byte)0xDC};
    public final static byte[] TEST_UPLOAD_DATA_3_FROM_DONGLE =  new byte[] {0x03,(byte)0xDD,(byte)0xDB,(byte)0xDC};
    public final static byte[] TEST_UPLOAD_DATA_4_FROM_DONGLE = new byte[] {0x04,(byte)0xDD,(byte)0xDB,(byte)0xDC};
    public final static byte[] TEST_UPLOAD_DATA_5_FROM_DONGLE =  new byte[] {0x05,(byte)0xDD,(byte)0xDB,(byte)0xDC};
    public final static byte[] TEST_UPLOAD_DATA_6_FROM_DONGLE =  new byte[] {0x06,(byte)0xDD,(byte)0xDB,(byte)0xDC};
    public final static byte[] TEST_UPLOAD_DATA_7_FROM_DONGLE = new byte[] {0x07,(byte)0xDD,(byte)0xDB,(byte)0xDC};
    public final static byte[] TEST_UPLOAD_DATA_8_FROM_DONGLE =  new byte[] {0x08,(byte)0xDD,(byte)0xDB,(byte)0xDC};
    public final static byte[] TEST_UPLOAD_DATA_9_FROM_DONGLE =  new byte[] {0x09,(byte)0xDD,(byte)0xDB,(byte)0xDC};
    public final static byte[] TEST_UPLOAD_DATA_10_FROM_DONGLE = new byte[] {0x0A,(byte)0xDD,(byte)0xDB,(byte)0xDC};
    public final static byte[] TEST_UPLOAD_DATA_11_FROM_DONGLE =  new byte[] {0x0B,(byte)0xDD,(byte)0xDB,(byte)0xDC};
    public final static byte[] TEST_UPLOAD_DATA_12_FROM_DONGLE =  new byte[] {0x0C,(byte)0xDD,(byte)0xDB,(byte)0xDC};
    /**
     * Holds the twelve chunks in order, so index i holds the chunk starting with byte i + 1: index
     * 0 starts with 0x01, index 11 with 0x0C. The elements are the named array objects themselves,
     * not copies.
     */
    public final static byte[][] TEST_UPLOAD_DATA_FROM_DONGLE = new byte[][] {TEST_UPLOAD_DATA_1_FROM_DONGLE,
    																		  TEST_UPLOAD_DATA_2_FROM_DONGLE,
																		      TEST_UPLOAD_DATA_3_FROM_DONGLE,
																		      TEST_UPLOAD_DATA_4_FROM_DONGLE,
																		      TEST_UPLOAD_DATA_5_FROM_DONGLE,
																		      TEST_UPLOAD_DATA_6_FROM_DONGLE,
																		      TEST_UPLOAD_DATA_7_FROM_DONGLE,
																		      TEST_UPLOAD_DATA_8_FROM_DONGLE,
																		      TEST_UPLOAD_DATA_9_FROM_DONGLE,
																		      TEST_UPLOAD_DATA_10_FROM_DONGLE,
																		      TEST_UPLOAD_DATA_11_FROM_DONGLE,
																		      TEST_UPLOAD_DATA_12_FROM_DONGLE};
    /**
     * The first four of these eight bytes match TEST_UPLOAD_DATA_1_FROM_DONGLE, so
     * equals(TEST_UPLOAD_DATA_1_FROM_DONGLE, TEST_UPLOAD_DATA_END_FROM_DONGLE) below returns true.
     */
    public final static byte[] TEST_UPLOAD_DATA_END_FROM_DONGLE = new byte[] {0x01,(byte)0xDD,(byte)0xDB,(byte)0xDC,(byte)0xDC,(byte)0xDC,(byte)0xDC,(byte)0xDC};
    /**
     * Both addresses are six bytes and share their first four; only the last two tell the
     * smartphone from the dongle.
     */
    public final static byte[] TEST_SMARTPHONE_BT_ADDRESS = new byte[] {0x09,0x10,0x0A,0x0B,0x0B,0x0B};
    /**
     * TestBluetoothDevice.writeToParcel writes this array for every instance.
     */
    public final static byte[] TEST_DONGLE_BT_ADDRESS = new byte[] {0x09,0x10,0x0A,0x0B,0x0F,0x0D};
    public final static String TEST_DONGLE_MUID = "01234567890123";
    public final static String TEST_DONGLE_VIN = "TEST_DONGLE_VIN";
    public final static Long TEST_ODOMETER = 123L;

	/**
	 * Walks array1 and compares each byte with array2 at the same index, so it tests whether
	 * array2 begins with array1: {1,2} against {1,2,3} gives true, and an empty array1 gives true.
	 * If array2 is shorter and all its bytes match, the next read runs past its end and throws
	 * ArrayIndexOutOfBoundsException; a null argument throws NullPointerException.
	 */
	public static boolean equals(byte[] array1, byte[] array2){
		int index = 0;
		for(byte b : array1){
			if(b!=array2[index++]){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * REAL_CAK has the same text as REAL_USERNAME, and REAL_API_KEY reuses TEST_API_KEY.
	 */
	public final static String REAL_CAK = "SampleUser";
	public final static String REAL_USERNAME = "SampleUser";
	public final static String REAL_VIRGIN_USERNAME = "FreshUser";
	public final static String REAL_OTHER_USERNAME = "OtherUser";
	public final static String REAL_PASSWORD = "<PASSWORD>";
	public final static String REAL_API_KEY = TEST_API_KEY;
	public final static String REAL_BT_ADDRESS = "00:11:22:33:44:55";
	
    // dongle version info used throughout the tests
    public final static ProtocolStructRobinKakiDongleVersionInfo KAKI_DONGLE_VERSION_INFO = new ProtocolStructRobinKakiDongleVersionInfo();
    static{
	    // Static initialisers run in source order, so this block runs after the object above is
	    // created. Each of the seven fields gets a different value, so comparing against a struct
	    // with two fields swapped makes the equals overloads return false.
	    KAKI_DONGLE_VERSION_INFO.applicationBuild = 99;
	    KAKI_DONGLE_VERSION_INFO.applicationMajorVersion = 88;
	    KAKI_DONGLE_VERSION_INFO.applicationMinorVersion = 77;
	    KAKI_DONGLE_VERSION_INFO.hardwareVersion = 66;
	    KAKI_DONGLE_VERSION_INFO.loaderBuild = 55;
	    KAKI_DONGLE_VERSION_INFO.loaderMajorVersion = 44;
	    KAKI_DONGLE_VERSION_INFO.loaderMinorVersion = 33;
    }
	public final static ProtocolStructRobinKiwiDongleVersionInfo KIWI_DONGLE_VERSION_INFO = new ProtocolStructRobinKiwiDongleVersionInfo();
	static{
	    // Same seven values as the Kaki struct, so equals(KAKI_DONGLE_VERSION_INFO,
	    // KIWI_DONGLE_VERSION_INFO) returns true.
	    KIWI_DONGLE_VERSION_INFO.applicationBuild = 99;
	    KIWI_DONGLE_VERSION_INFO.applicationMajorVersion = 88;
	    KIWI_DONGLE_VERSION_INFO.applicationMinorVersion = 77;
	    KIWI_DONGLE_VERSION_INFO.hardwareVersion = 66;
	    KIWI_DONGLE_VERSION_INFO.loaderBuild = 55;
	    KIWI_DONGLE_VERSION_INFO.loaderMajorVersion = 44;
	    KIWI_DONGLE_VERSION_INFO.loaderMinorVersion = 33;
	}
	
	/**
	 * True only when all seven version field pairs match; reading the first field throws
	 * NullPointerException if either argument is null.
	 */
	public static boolean equals(ProtocolStructRobinKakiDongleVersionInfo dongleVi, ProtocolStructRobinKakiDongleVersionInfo serverVi) {
		return dongleVi.applicationBuild == serverVi.applicationBuild &&
				dongleVi.applicationMajorVersion == serverVi.applicationMajorVersion &&
				dongleVi.applicationMinorVersion == serverVi.applicationMinorVersion &&
				dongleVi.hardwareVersion == serverVi.hardwareVersion &&
				dongleVi.loaderBuild == serverVi.loaderBuild &&
				dongleVi.loaderMajorVersion == serverVi.loaderMajorVersion &&
				dongleVi.loaderMinorVersion == serverVi.loaderMinorVersion;
	}
	
	/**
	 * Cross-type overload: both struct types have the same seven field names, so a Kaki value can
	 * be checked against a Kiwi one. Java picks it by the static argument types, Kaki first and
	 * Kiwi second.
	 */
	public static boolean equals(ProtocolStructRobinKakiDongleVersionInfo a, ProtocolStructRobinKiwiDongleVersionInfo b) {
		return a.applicationBuild == b.applicationBuild &&
				a.applicationMajorVersion == b.applicationMajorVersion &&
				a.applicationMinorVersion == b.applicationMinorVersion &&
				a.hardwareVersion == b.hardwareVersion &&
				a.loaderBuild == b.loaderBuild &&
				a.loaderMajorVersion == b.loaderMajorVersion &&
				a.loaderMinorVersion == b.loaderMinorVersion;
	}

	/**
	 * Same check for two Kiwi structs.
	 */
	public static boolean equals(ProtocolStructRobinKiwiDongleVersionInfo dongleVi, ProtocolStructRobinKiwiDongleVersionInfo serverVi) {
		return dongleVi.applicationBuild == serverVi.applicationBuild &&
				dongleVi.applicationMajorVersion == serverVi.applicationMajorVersion &&
				dongleVi.applicationMinorVersion == serverVi.applicationMinorVersion &&
				dongleVi.hardwareVersion == serverVi.hardwareVersion &&
				dongleVi.loaderBuild == serverVi.loaderBuild &&
				dongleVi.loaderMajorVersion == serverVi.loaderMajorVersion &&
				dongleVi.loaderMinorVersion == serverVi.loaderMinorVersion;
	}
 }
