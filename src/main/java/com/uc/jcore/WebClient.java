/*
 * Runs a browser-style client as a MIDlet: it loads many localized label tables when the class
 * loads, builds a main canvas and a start-up canvas on first start, and switches between them on
 * later starts. The first startApp call runs a one-time initialization that asks an optional
 * listener before and after each step whether to go on. Fresh-install or resumed state, judged
 * from stored records and a device check, decides whether stored data, configuration and client
 * setup are reset. Static fields expose the running instance and the main canvas to other code.
 * pauseApp only sets a flag that the next startApp reads to pick which screen to show.
 */
package com.uc.jcore;

import com.uc.internation.ResourceManagerFactory;
import com.uc.jcoreshell.JUCClientListener;

import solterix.javax.microedition.lcdui.Display;
import solterix.javax.microedition.midlet.MIDlet;

/**
 * Every label table below is a public static final array filled during class initialization by one
 * ResourceManagerFactory lookup per key, so the resource manager must be usable before WebClient
 * is first touched. A few slots hold fixed literals instead of lookups. Each table is an array, so
 * its order fixes which string sits at each position. Adding or removing an entry moves every
 * later element, and any code that reads by position would then get a different string.
 */
public class WebClient extends MIDlet {

	/**
	 * Shared main canvas. It is static, so one value serves the whole class. initialize assigns
	 * it, startApp and the failure path show it, and destroyApp calls into it. Until initialize
	 * has built it, it keeps whatever value it was given before, which is null at class load.
	 */
	public static WebCanvas webCanvas = null;

	/**
	 * Points at the most recently constructed WebClient, because the constructor overwrites it
	 * each time. Other code can reach the MIDlet through this field without being handed a
	 * reference.
	 */
	public static WebClient instance = null;

	// Menu labels

	public static final String[] menuLabels = {

			ResourceManagerFactory.getInstance().getString("LOC_MENU_0"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_1"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_2"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_3"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_4"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_5"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_6"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_7"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_8"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_9"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_10"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_11"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_12"),

			ResourceManagerFactory.getInstance().getString("LOC_MENU_13"),
			"",
			ResourceManagerFactory.getInstance().getString("LOC_MENU_15"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_16"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_17"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_18"),

			ResourceManagerFactory.getInstance().getString("LOC_MENU_19"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_20"),

			ResourceManagerFactory.getInstance().getString("LOC_MENU_21"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_22"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_23"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_24"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_25"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_26"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_27"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_28"),
			"",
			"",
			ResourceManagerFactory.getInstance().getString("LOC_MENU_31"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_32"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_33"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_34"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_35"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_36"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_37"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_38"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_39"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_40"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_41"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_42"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_43"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_44"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_45"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_46"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_47"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_48"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_49"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_50"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_51"),
			"",
			ResourceManagerFactory.getInstance().getString("LOC_MENU_53"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_54"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_55"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_56"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_57"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_58"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_59"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_60"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_61"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_62"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_63"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_64"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_65"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_66"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_67"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_68"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_69"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_70"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_71"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_72"),
			ResourceManagerFactory.getInstance().getString("LOC_MENU_73") };

	// Labels for commands

	public static final String[] commandLabels = {

			ResourceManagerFactory.getInstance().getString("LOC_CMD_0"),
			ResourceManagerFactory.getInstance().getString("LOC_CMD_1"),
			ResourceManagerFactory.getInstance().getString("LOC_CMD_2"),
			ResourceManagerFactory.getInstance().getString("LOC_CMD_3"),
			ResourceManagerFactory.getInstance().getString("LOC_CMD_4"),
			ResourceManagerFactory.getInstance().getString("LOC_CMD_5"),
			"",
			ResourceManagerFactory.getInstance().getString("LOC_CMD_7"),
			ResourceManagerFactory.getInstance().getString("LOC_CMD_8"),
			ResourceManagerFactory.getInstance().getString("LOC_CMD_9"),
			ResourceManagerFactory.getInstance().getString("LOC_CMD_10"),
			ResourceManagerFactory.getInstance().getString("LOC_CMD_11"),
			ResourceManagerFactory.getInstance().getString("LOC_CMD_12"),
			ResourceManagerFactory.getInstance().getString("LOC_CMD_13") };

	// Labels for JME commands

	public static final String[] jmeCommandLabels = {

			ResourceManagerFactory.getInstance().getString("LOC_JME_CMD_0"),
			ResourceManagerFactory.getInstance().getString("LOC_JME_CMD_1"),
			ResourceManagerFactory.getInstance().getString("LOC_JME_CMD_2"),
			ResourceManagerFactory.getInstance().getString("LOC_JME_CMD_3"),
			ResourceManagerFactory.getInstance().getString("LOC_JME_CMD_4") };

	// Network messages

	public static final String[] networkMessages = {

			ResourceManagerFactory.getInstance().getString("LOC_NETWORK_0"),
			ResourceManagerFactory.getInstance().getString("LOC_NETWORK_1"),
			ResourceManagerFactory.getInstance().getString("LOC_NETWORK_2"),
			ResourceManagerFactory.getInstance().getString("LOC_NETWORK_3"),
			ResourceManagerFactory.getInstance().getString("LOC_NETWORK_4"),
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			ResourceManagerFactory.getInstance().getString("LOC_NETWORK_14") };

	// Error messages

	public static final String[] errorMessages = {

			"",
			"",
			"",
			"",
			"",
			ResourceManagerFactory.getInstance().getString("LOC_ERROR_5") };

	// WML error messages

	public static final String[] wmlErrorMessages = {

			ResourceManagerFactory.getInstance().getString("LOC_WML_ERROR_0"),
			ResourceManagerFactory.getInstance().getString("LOC_WML_ERROR_1"),
			ResourceManagerFactory.getInstance().getString("LOC_WML_ERROR_2"),
			ResourceManagerFactory.getInstance().getString("LOC_WML_ERROR_3"),
			ResourceManagerFactory.getInstance().getString("LOC_WML_ERROR_4"),
			ResourceManagerFactory.getInstance().getString("LOC_WML_ERROR_5"),
			ResourceManagerFactory.getInstance().getString("LOC_WML_ERROR_6"),
			ResourceManagerFactory.getInstance().getString("LOC_WML_ERROR_7"),
			ResourceManagerFactory.getInstance().getString("LOC_WML_ERROR_8"),
			ResourceManagerFactory.getInstance().getString("LOC_WML_ERROR_9") };

	// Labels for Config basic

	public static final String[] configLabels = {

			ResourceManagerFactory.getInstance().getString("LOC_CONF_BASE_0"),
			ResourceManagerFactory.getInstance().getString("LOC_CONF_BASE_1"),
			ResourceManagerFactory.getInstance().getString("LOC_CONF_BASE_2"),
			ResourceManagerFactory.getInstance().getString("LOC_CONF_BASE_3"),
			ResourceManagerFactory.getInstance().getString("LOC_CONF_BASE_4"),
			ResourceManagerFactory.getInstance().getString("LOC_CONF_BASE_5"),
			ResourceManagerFactory.getInstance().getString("LOC_CONF_BASE_6"),
			ResourceManagerFactory.getInstance().getString("LOC_CONF_BASE_7"),
			ResourceManagerFactory.getInstance().getString("LOC_CONF_BASE_8"),
			ResourceManagerFactory.getInstance().getString("LOC_CONF_BASE_9"),
			ResourceManagerFactory.getInstance().getString("LOC_CONF_BASE_10"),
			ResourceManagerFactory.getInstance().getString("LOC_CONF_BASE_11"),
			ResourceManagerFactory.getInstance().getString("LOC_CONF_BASE_12"),
			ResourceManagerFactory.getInstance().getString("LOC_CONF_BASE_13"),
			ResourceManagerFactory.getInstance().getString("LOC_CONF_BASE_14"),
			ResourceManagerFactory.getInstance().getString("LOC_CONF_BASE_15"),
			ResourceManagerFactory.getInstance().getString("LOC_CONF_BASE_16"),
			ResourceManagerFactory.getInstance().getString("LOC_CONF_BASE_17"),
			ResourceManagerFactory.getInstance().getString("LOC_CONF_BASE_18"),
			ResourceManagerFactory.getInstance().getString("LOC_CONF_BASE_19"),
			ResourceManagerFactory.getInstance().getString("LOC_CONF_BASE_20"),
			"",
			ResourceManagerFactory.getInstance().getString("LOC_CONF_BASE_22"),
			ResourceManagerFactory.getInstance().getString("LOC_CONF_BASE_23"),
			ResourceManagerFactory.getInstance().getString("LOC_CONF_BASE_24"),
			ResourceManagerFactory.getInstance().getString("LOC_CONF_BASE_25"),
			ResourceManagerFactory.getInstance().getString("LOC_CONF_BASE_26"),
			ResourceManagerFactory.getInstance().getString("LOC_CONF_BASE_27"),
			ResourceManagerFactory.getInstance().getString("LOC_CONF_BASE_28"),
			ResourceManagerFactory.getInstance().getString("LOC_CONF_BASE_29"),
			ResourceManagerFactory.getInstance().getString("LOC_CONF_BASE_30"),
			ResourceManagerFactory.getInstance().getString("LOC_CONF_BASE_31"),
			ResourceManagerFactory.getInstance().getString("LOC_CONF_BASE_32"),
			ResourceManagerFactory.getInstance().getString("LOC_CONF_BASE_33"),
			ResourceManagerFactory.getInstance().getString("LOC_CONF_BASE_34"),
			ResourceManagerFactory.getInstance().getString("LOC_CONF_BASE_35"),
			ResourceManagerFactory.getInstance().getString("LOC_CONF_BASE_36"),
			ResourceManagerFactory.getInstance().getString("LOC_CONF_BASE_37"),
			ResourceManagerFactory.getInstance().getString("LOC_CONF_BASE_38"),
			ResourceManagerFactory.getInstance().getString("LOC_CONF_BASE_39"),
			ResourceManagerFactory.getInstance().getString("LOC_CONF_BASE_40"),
			ResourceManagerFactory.getInstance().getString("LOC_CONF_BASE_41"),
			ResourceManagerFactory.getInstance().getString("LOC_CONF_BASE_42"),
			ResourceManagerFactory.getInstance().getString("LOC_CONF_BASE_43"),
			ResourceManagerFactory.getInstance().getString("LOC_CONF_BASE_44"),
			ResourceManagerFactory.getInstance().getString("LOC_CONF_BASE_45"),
			ResourceManagerFactory.getInstance().getString("LOC_CONF_BASE_46"),
			ResourceManagerFactory.getInstance().getString("LOC_CONF_BASE_47"),
			ResourceManagerFactory.getInstance().getString("LOC_CONF_BASE_48"),
			ResourceManagerFactory.getInstance().getString("LOC_CONF_BASE_49"),
			ResourceManagerFactory.getInstance().getString("LOC_CONF_BASE_50"),
			ResourceManagerFactory.getInstance().getString("LOC_CONF_BASE_51"),
			ResourceManagerFactory.getInstance().getString("LOC_CONF_BASE_52"), ""
	};

	// Labels for common

	public static final String[] commonLabels = {

			ResourceManagerFactory.getInstance().getString("LOC_COMMON_0"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_1"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_2"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_3"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_4"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_5"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_6"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_7"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_8"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_9"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_10"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_11"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_12"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_13"), "",
			"",
			"",
			"",
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_18"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_19"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_20"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_21"),

			"",
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_23"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_24"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_25"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_26"), "",
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_28"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_29"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_30"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_31"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_32"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_33"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_34"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_35"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_36"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_37"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_38"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_39"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_40"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_41"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_42"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_43"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_44"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_45"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_46"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_47"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_48"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_49"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_50"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_51"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_52"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_53"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_54"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_55"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_56"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_57"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_58"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_59"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_60"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_61"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_62"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_63"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_64"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_65"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_66"),
			"COOKIES",
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_68"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_69"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_70"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_71"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_72"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_73"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_74"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_75"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_76"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_77"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_78"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_79"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_80"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_81"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_82"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_83"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_84"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_85"),
			"",
			"",
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_88"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_89"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_90"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_91"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_92"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_93"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_94"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_95"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_96"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_97"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_98"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_99"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_100"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_101"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_102"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_103"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_104"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_105"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_106"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_107"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_108"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_109"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_110"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_111"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_112"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_113"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_114"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_115"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_116"),
			ResourceManagerFactory.getInstance().getString("LOC_COMMON_117"),
			""
	};

	// Labels for bookmark

	public static final String[] bookmarkLabels = {

			ResourceManagerFactory.getInstance().getString("LOC_BOOKMARK_0"),
			ResourceManagerFactory.getInstance().getString("LOC_BOOKMARK_1"),
			ResourceManagerFactory.getInstance().getString("LOC_BOOKMARK_2"),
			ResourceManagerFactory.getInstance().getString("LOC_BOOKMARK_3"),
			ResourceManagerFactory.getInstance().getString("LOC_BOOKMARK_4"),
			ResourceManagerFactory.getInstance().getString("LOC_BOOKMARK_5"),
			ResourceManagerFactory.getInstance().getString("LOC_BOOKMARK_6"),
			ResourceManagerFactory.getInstance().getString("LOC_BOOKMARK_7"),
			ResourceManagerFactory.getInstance().getString("LOC_BOOKMARK_8"),
			ResourceManagerFactory.getInstance().getString("LOC_BOOKMARK_9"),
			ResourceManagerFactory.getInstance().getString("LOC_BOOKMARK_10"),
			ResourceManagerFactory.getInstance().getString("LOC_BOOKMARK_11"),
			ResourceManagerFactory.getInstance().getString("LOC_BOOKMARK_12"),
			ResourceManagerFactory.getInstance().getString("LOC_BOOKMARK_13"),
			ResourceManagerFactory.getInstance().getString("LOC_BOOKMARK_14"),
			ResourceManagerFactory.getInstance().getString("LOC_BOOKMARK_15"),

			ResourceManagerFactory.getInstance().getString("LOC_BOOKMARK_16"),
			ResourceManagerFactory.getInstance().getString("LOC_BOOKMARK_17"),

			ResourceManagerFactory.getInstance().getString("LOC_BOOKMARK_18"),
			ResourceManagerFactory.getInstance().getString("LOC_BOOKMARK_19"),
			ResourceManagerFactory.getInstance().getString("LOC_BOOKMARK_20"),
			ResourceManagerFactory.getInstance().getString("LOC_BOOKMARK_21"),
			ResourceManagerFactory.getInstance().getString("LOC_BOOKMARK_22"),

			ResourceManagerFactory.getInstance().getString("LOC_BOOKMARK_23"),
			ResourceManagerFactory.getInstance().getString("LOC_BOOKMARK_24"),
			ResourceManagerFactory.getInstance().getString("LOC_BOOKMARK_25"),
			ResourceManagerFactory.getInstance().getString("LOC_BOOKMARK_26"), "/",
			ResourceManagerFactory.getInstance().getString("LOC_BOOKMARK_28"),
			ResourceManagerFactory.getInstance().getString("LOC_BOOKMARK_29"),
			ResourceManagerFactory.getInstance().getString("LOC_BOOKMARK_30"),
			ResourceManagerFactory.getInstance().getString("LOC_BOOKMARK_31"),
			ResourceManagerFactory.getInstance().getString("LOC_BOOKMARK_32"),
			ResourceManagerFactory.getInstance().getString("LOC_BOOKMARK_33"),
			ResourceManagerFactory.getInstance().getString("LOC_BOOKMARK_34"),
			ResourceManagerFactory.getInstance().getString("LOC_BOOKMARK_35"), };

	// Labels for shortcut key

	public static final String[] shortcutKeyLabels = {

			ResourceManagerFactory.getInstance().getString("LOC_SHORTCUT_KEY_0"),
			ResourceManagerFactory.getInstance().getString("LOC_SHORTCUT_KEY_1"),
			ResourceManagerFactory.getInstance().getString("LOC_SHORTCUT_KEY_2"),
			ResourceManagerFactory.getInstance().getString("LOC_SHORTCUT_KEY_3") };

	// Update check messages

	public static final String[] updateCheckMessages = {

			ResourceManagerFactory.getInstance().getString("LOC_UPDATE_CHECK_0"),
			ResourceManagerFactory.getInstance().getString("LOC_UPDATE_CHECK_1"),
			ResourceManagerFactory.getInstance().getString("LOC_UPDATE_CHECK_2"),
			ResourceManagerFactory.getInstance().getString("LOC_UPDATE_CHECK_3"),
			"",
			ResourceManagerFactory.getInstance().getString("LOC_UPDATE_CHECK_5"),
			ResourceManagerFactory.getInstance().getString("LOC_UPDATE_CHECK_6"),
			ResourceManagerFactory.getInstance().getString("LOC_UPDATE_CHECK_7"),
			ResourceManagerFactory.getInstance().getString("LOC_UPDATE_CHECK_8") };

	// OMA messages

	public static final String[] omaMessages = {

			ResourceManagerFactory.getInstance().getString("LOC_OMA_MESSAGE_0"),
			ResourceManagerFactory.getInstance().getString("LOC_OMA_MESSAGE_1"),
			ResourceManagerFactory.getInstance().getString("LOC_OMA_MESSAGE_2"),
			ResourceManagerFactory.getInstance().getString("LOC_OMA_MESSAGE_3"),
			ResourceManagerFactory.getInstance().getString("LOC_OMA_MESSAGE_4"),
			ResourceManagerFactory.getInstance().getString("LOC_OMA_MESSAGE_5"),
			ResourceManagerFactory.getInstance().getString("LOC_OMA_MESSAGE_6"),
			ResourceManagerFactory.getInstance().getString("LOC_OMA_MESSAGE_7"),
			ResourceManagerFactory.getInstance().getString("LOC_OMA_MESSAGE_8"),
			ResourceManagerFactory.getInstance().getString("LOC_OMA_MESSAGE_9"),
			ResourceManagerFactory.getInstance().getString("LOC_OMA_MESSAGE_10") };

	// Labels for file system

	public static final String[] fileSystemLabels = {

			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_0"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_1"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_2"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_3"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_4"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_5"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_6"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_7"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_8"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_9"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_10"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_11"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_12"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_13"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_14"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_15"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_16"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_17"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_18"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_19"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_20"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_21"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_22"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_23"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_24"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_25"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_26"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_27"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_28"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_29"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_30"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_31"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_32"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_33"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_34"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_35"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_36"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_37"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_38"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_39"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_40"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_41"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_42"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_43"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_44"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_45"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_46"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_47"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_48"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_49"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_50"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_51"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_52"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_53"),
			ResourceManagerFactory.getInstance().getString("LOC_FILE_SYS_54") };

	// Labels for download system

	public static final String[] downloadLabels = {

			ResourceManagerFactory.getInstance().getString("LOC_DOWNLOAD_SYS_0"),
			ResourceManagerFactory.getInstance().getString("LOC_DOWNLOAD_SYS_1"),
			ResourceManagerFactory.getInstance().getString("LOC_DOWNLOAD_SYS_2"),
			ResourceManagerFactory.getInstance().getString("LOC_DOWNLOAD_SYS_3"),
			ResourceManagerFactory.getInstance().getString("LOC_DOWNLOAD_SYS_4"),
			ResourceManagerFactory.getInstance().getString("LOC_DOWNLOAD_SYS_5"),
			ResourceManagerFactory.getInstance().getString("LOC_DOWNLOAD_SYS_6"),
			ResourceManagerFactory.getInstance().getString("LOC_DOWNLOAD_SYS_7"),
			ResourceManagerFactory.getInstance().getString("LOC_DOWNLOAD_SYS_8"),
			ResourceManagerFactory.getInstance().getString("LOC_DOWNLOAD_SYS_9"),
			ResourceManagerFactory.getInstance().getString("LOC_DOWNLOAD_SYS_10"),
			ResourceManagerFactory.getInstance().getString("LOC_DOWNLOAD_SYS_11"),
			ResourceManagerFactory.getInstance().getString("LOC_DOWNLOAD_SYS_12"),
			ResourceManagerFactory.getInstance().getString("LOC_DOWNLOAD_SYS_13"),
			"",
			ResourceManagerFactory.getInstance().getString("LOC_DOWNLOAD_SYS_15"),
			ResourceManagerFactory.getInstance().getString("LOC_DOWNLOAD_SYS_16"),
			ResourceManagerFactory.getInstance().getString("LOC_DOWNLOAD_SYS_17"),
			ResourceManagerFactory.getInstance().getString("LOC_DOWNLOAD_SYS_18"),
			ResourceManagerFactory.getInstance().getString("LOC_DOWNLOAD_SYS_19"),
			ResourceManagerFactory.getInstance().getString("LOC_DOWNLOAD_SYS_20"),
			ResourceManagerFactory.getInstance().getString("LOC_DOWNLOAD_SYS_21"),
			ResourceManagerFactory.getInstance().getString("LOC_DOWNLOAD_SYS_22"),
			ResourceManagerFactory.getInstance().getString("LOC_DOWNLOAD_SYS_23"),
			ResourceManagerFactory.getInstance().getString("LOC_DOWNLOAD_SYS_24"),
			ResourceManagerFactory.getInstance().getString("LOC_DOWNLOAD_SYS_25"),
			ResourceManagerFactory.getInstance().getString("LOC_DOWNLOAD_SYS_26"),
			ResourceManagerFactory.getInstance().getString("LOC_DOWNLOAD_SYS_27"),
			ResourceManagerFactory.getInstance().getString("LOC_DOWNLOAD_SYS_28"),
			ResourceManagerFactory.getInstance().getString("LOC_DOWNLOAD_SYS_29"),
			ResourceManagerFactory.getInstance().getString("LOC_DOWNLOAD_SYS_30"),
			ResourceManagerFactory.getInstance().getString("LOC_DOWNLOAD_SYS_31"),
			ResourceManagerFactory.getInstance().getString("LOC_DOWNLOAD_SYS_32"),
			ResourceManagerFactory.getInstance().getString("LOC_DOWNLOAD_SYS_33") };

	// Labels for Skin

	public static final String[] skinLabels = {

			ResourceManagerFactory.getInstance().getString("LOC_SKIN_0"),
			ResourceManagerFactory.getInstance().getString("LOC_SKIN_1"),
			ResourceManagerFactory.getInstance().getString("LOC_SKIN_2"),
			ResourceManagerFactory.getInstance().getString("LOC_SKIN_3"),
			ResourceManagerFactory.getInstance().getString("LOC_SKIN_4"),
			ResourceManagerFactory.getInstance().getString("LOC_SKIN_5") };

	// Init labels

	public static final String[] initLabels = {

			ResourceManagerFactory.getInstance().getString("LOC_INIT_0"),
			ResourceManagerFactory.getInstance().getString("LOC_INIT_1"),
			ResourceManagerFactory.getInstance().getString("LOC_INIT_2"),
			ResourceManagerFactory.getInstance().getString("LOC_INIT_3"),
			ResourceManagerFactory.getInstance().getString("LOC_INIT_4"),
			ResourceManagerFactory.getInstance().getString("LOC_INIT_5"),
			ResourceManagerFactory.getInstance().getString("LOC_INIT_6"),
			ResourceManagerFactory.getInstance().getString("LOC_INIT_7"),
			ResourceManagerFactory.getInstance().getString("LOC_INIT_8"),
			ResourceManagerFactory.getInstance().getString("LOC_INIT_9"),
			ResourceManagerFactory.getInstance().getString("LOC_INIT_10"),
			ResourceManagerFactory.getInstance().getString("LOC_INIT_11"),
			ResourceManagerFactory.getInstance().getString("LOC_INIT_12"),
			"\u7b2c", // 第

			"\u6b21", // 次
			"",
			ResourceManagerFactory.getInstance().getString("LOC_INIT_16"),
			ResourceManagerFactory.getInstance().getString("LOC_INIT_17"),
			ResourceManagerFactory.getInstance().getString("LOC_INIT_18"),
			ResourceManagerFactory.getInstance().getString("LOC_INIT_19"),
			ResourceManagerFactory.getInstance().getString("LOC_INIT_20"), "10086",
			"10010", "10000",
			ResourceManagerFactory.getInstance().getString("LOC_INIT_24"),
			ResourceManagerFactory.getInstance().getString("LOC_INIT_25") };

	// Prompt strings

	public static final String[] promptStrings = {

			ResourceManagerFactory.getInstance().getString("LOC_PROMPT_STRING_0"),
			ResourceManagerFactory.getInstance().getString("LOC_PROMPT_STRING_1"),
			ResourceManagerFactory.getInstance().getString("LOC_PROMPT_STRING_2"),
			ResourceManagerFactory.getInstance().getString("LOC_PROMPT_STRING_3"),
			ResourceManagerFactory.getInstance().getString("LOC_PROMPT_STRING_4"),
			ResourceManagerFactory.getInstance().getString("LOC_PROMPT_STRING_5"),
			ResourceManagerFactory.getInstance().getString("LOC_PROMPT_STRING_6"),
			ResourceManagerFactory.getInstance().getString("LOC_PROMPT_STRING_7"),
			ResourceManagerFactory.getInstance().getString("LOC_PROMPT_STRING_8") };

	// Labels for shortcut key table

	public static final String[] shortcutKeyTable = {

	ResourceManagerFactory.getInstance().getString("LOC_SHORTCUT_KEY_TABLE_0"),
			ResourceManagerFactory.getInstance().getString("LOC_SHORTCUT_KEY_TABLE_1"),
			ResourceManagerFactory.getInstance().getString("LOC_SHORTCUT_KEY_TABLE_2"),
			ResourceManagerFactory.getInstance().getString("LOC_SHORTCUT_KEY_TABLE_3"),
			ResourceManagerFactory.getInstance().getString("LOC_SHORTCUT_KEY_TABLE_4"),
			ResourceManagerFactory.getInstance().getString("LOC_SHORTCUT_KEY_TABLE_5"),
			ResourceManagerFactory.getInstance().getString("LOC_SHORTCUT_KEY_TABLE_6"),
			ResourceManagerFactory.getInstance().getString("LOC_SHORTCUT_KEY_TABLE_7"),
			ResourceManagerFactory.getInstance().getString("LOC_SHORTCUT_KEY_TABLE_8"),
			ResourceManagerFactory.getInstance().getString("LOC_SHORTCUT_KEY_TABLE_9"),
			ResourceManagerFactory.getInstance().getString("LOC_SHORTCUT_KEY_TABLE_10"),
			ResourceManagerFactory.getInstance().getString("LOC_SHORTCUT_KEY_TABLE_11"),
			ResourceManagerFactory.getInstance().getString("LOC_SHORTCUT_KEY_TABLE_12"),
			ResourceManagerFactory.getInstance().getString("LOC_SHORTCUT_KEY_TABLE_13"),
			ResourceManagerFactory.getInstance().getString("LOC_SHORTCUT_KEY_TABLE_14"),
			ResourceManagerFactory.getInstance().getString("LOC_SHORTCUT_KEY_TABLE_15"),
			ResourceManagerFactory.getInstance().getString("LOC_SHORTCUT_KEY_TABLE_16"),
			ResourceManagerFactory.getInstance().getString("LOC_SHORTCUT_KEY_TABLE_17"),
			ResourceManagerFactory.getInstance().getString("LOC_SHORTCUT_KEY_TABLE_18"),
			ResourceManagerFactory.getInstance().getString("LOC_SHORTCUT_KEY_TABLE_19"),
			ResourceManagerFactory.getInstance().getString("LOC_SHORTCUT_KEY_TABLE_20"),
			ResourceManagerFactory.getInstance().getString("LOC_SHORTCUT_KEY_TABLE_21"),
			ResourceManagerFactory.getInstance().getString("LOC_SHORTCUT_KEY_TABLE_22"),
			ResourceManagerFactory.getInstance().getString("LOC_SHORTCUT_KEY_TABLE_23"),
			ResourceManagerFactory.getInstance().getString("LOC_SHORTCUT_KEY_TABLE_24"),
			ResourceManagerFactory.getInstance().getString("LOC_SHORTCUT_KEY_TABLE_25"),
			ResourceManagerFactory.getInstance().getString("LOC_SHORTCUT_KEY_TABLE_26"),
			ResourceManagerFactory.getInstance().getString("LOC_SHORTCUT_KEY_TABLE_27"),
			ResourceManagerFactory.getInstance().getString("LOC_SHORTCUT_KEY_TABLE_28"),
			ResourceManagerFactory.getInstance().getString("LOC_SHORTCUT_KEY_TABLE_29"),
			ResourceManagerFactory.getInstance().getString("LOC_SHORTCUT_KEY_TABLE_30"),
			ResourceManagerFactory.getInstance().getString("LOC_SHORTCUT_KEY_TABLE_31") };

	/**
	 * Stays null until initialize calls Display.getDisplay. Every later screen switch in startApp
	 * and in the failure path goes through this field.
	 */
	public Display display = null;

	/**
	 * Set by pauseApp and cleared at the end of the resume branch in startApp. It separates a
	 * resume after a pause from a plain repeat start.
	 */
	public boolean paused = false;

	/**
	 * Starts true and is cleared before initialize runs. This gives exactly one initialization
	 * pass for each instance, even if initialize returns early or throws.
	 */
	public boolean firstStart = true;

	/**
	 * Read only in the paused branch of startApp. When true, the resume keeps or restores the
	 * current non-start-up screen instead of going straight back to the start-up canvas.
	 */
	public boolean returningToMenu = false;

	/**
	 * Result of Common.checkResumed, computed during initialize. It is also copied into the
	 * start-up canvas. It forces the same reset steps as a first use and is passed to
	 * webCanvas.startup.
	 */
	public boolean resumed = false;

	/**
	 * Start-up canvas created in initialize and shown while the remaining steps run. startApp
	 * shows it again on resume, and the failure path signals it through translateKey.
	 */
	public InitCanvas initCanvas = null;

	/**
	 * Optional hook. When it is null, every shouldContinue gate in initialize is skipped and
	 * initialization runs to the end. It is set through a(...), so it must be set before the first
	 * startApp if it is to take part in initialization.
	 */
	public JUCClientListener clientListener = null;

	/**
	 * No work is done here except publishing the instance. The display, canvases and stored state
	 * are only set up later, on the first startApp call.
	 */
	public WebClient() {

		// Runs while the object is still being constructed, so the static reference is visible
		// before any lifecycle method has run.
		instance = this;

	}

	/**
	 * Builds the canvases and brings stored state up to date in a fixed order. Between steps it
	 * asks the listener whether to go on, and a false answer ends the method at once. Whether it
	 * returns early, fails or completes, the finally block calls finishInit on the main canvas if
	 * one exists. So finishInit also runs for an abandoned or failed start. For example, a
	 * listener that answers false right after the start-up canvas is shown skips every reset and
	 * startup, yet finishInit still runs.
	 */
	private void initialize() {

		// Defaults to false. It is reset from the record store as the first action inside the try,
		// so a failure there leaves it false.
		boolean isFirstUse = false;

		// One try spans every step, so any Throwable, including Errors, ends up in the single
		// recovery path below.
		try {

			// A first use means no stored records exist yet. That is the case right after install,
			// or after the store has been cleared. In that case all the reset and setup steps
			// below run.
			isFirstUse = !RMSDataManager.hasRecords();

			// Each step stops early when the listener no longer wants to continue
			if (clientListener != null && !clientListener.shouldContinue())
				return;
			// Must come before any setCurrent call, because display stays null until this line
			// runs. An early return at the gate just above leaves it null.
			display = Display.getDisplay(this);

			// Replaces the static canvas each time initialize runs. The canvas gets this MIDlet as
			// its owner.
			webCanvas = new WebCanvas(this);

			// The listener is told about initialization only after the main canvas exists, so it
			// can then be attached to that canvas.
			if (clientListener != null) {
				// onInit is called before the canvas receives the listener, so the canvas sees the
				// listener only after onInit returns.
				clientListener.onInit();
				// Attaching here lets the main canvas talk to the same listener that gates these
				// steps.
				webCanvas.setListener(clientListener);
			}

			// Reads the static deviceModel of WebCanvas, and does so only after the canvas above
			// has been constructed. The result drives the reset decisions below and is passed to
			// startup.
			resumed = Common.checkResumed(WebCanvas.deviceModel);

			// A new start-up canvas is built on each initialize call. It is kept in the field so
			// startApp and the failure path can reach it.
			initCanvas = new InitCanvas(this);
			// Passes the listener through even when it is null, so the start-up canvas always
			// holds the current value.
			initCanvas.setListener(clientListener);
			// Shows the start-up canvas while the steps below run. The main canvas is only made
			// current later, elsewhere, or in the failure path.
			display.setCurrent(initCanvas);

			// Sends the start-up canvas the value 1 through translateKey. The failure path below
			// sends 99 through the same method.
			initCanvas.translateKey(1);
			// First gate after the start-up screen is shown. Stopping here skips all the reset
			// steps and startup, but finishInit still runs in the finally block.
			if (clientListener != null && !clientListener.shouldContinue())
				return;

			// Copies the resumed flag into the start-up canvas before the reset steps run.
			if (initCanvas != null)
				initCanvas.resumed = resumed;

			// Clears stored data only on a first use or a resume. A normal restart with existing
			// records keeps its store.
			if (isFirstUse || resumed)
				Common.resetStore();
			// Checked after each of the reset steps, so the listener can stop between any two of
			// them.
			if (clientListener != null && !clientListener.shouldContinue())
				return;

			// Configuration is reset under the same condition as the store and in a fixed order
			// after it.
			if (isFirstUse || resumed)
				Common.resetConfig();
			// Stopping here can leave the store reset while client setup has not yet run.
			if (clientListener != null && !clientListener.shouldContinue())
				return;

			// The initialized flag is cleared and the canvas handed to Common together. Common
			// therefore gets a canvas only on a first use or a resume.
			if (isFirstUse || resumed) {
				// Runs before setupClient, so setup sees the not-initialized state.
				Common.setInitialized(false);
				// Gives Common the canvas created above.
				Common.setCanvas(webCanvas);
			}

			// Gate before client setup, which needs both the MIDlet and the first-use flag.
			if (clientListener != null && !clientListener.shouldContinue())
				return;
			// Receives isFirstUse separately from the combined condition. This lets setup tell a
			// fresh install apart from a resume even though both reach this line.
			if (isFirstUse || resumed)
				Common.setupClient(this, isFirstUse);

			// Gate before orientation detection.
			if (clientListener != null && !clientListener.shouldContinue())
				return;
			// Orientation is detected only on the same first-use-or-resume path.
			if (isFirstUse || resumed)
				webCanvas.detectOrientation();

			// Runs on every initialization that gets this far, whatever the two flags are. Both
			// flags are passed so the canvas can choose its own start path. With existing records
			// and no resume, this is the only start-up step after the start-up screen is shown.
			webCanvas.startup(isFirstUse, resumed);

			// Last gate. After it, the try ends, and leaving here or falling through both lead to
			// finishInit.
			if (clientListener != null && !clientListener.shouldContinue())
				return;

		} catch (Throwable t) {

			// Any Throwable from the steps above switches the screen to the main canvas.
			display.setCurrent(webCanvas);

			// Sends 99 to the start-up canvas when it was built, so it can react to the failed
			// start.
			if (initCanvas != null)
				initCanvas.translateKey(99);

		} finally {

			// Also reached after the early returns and after a failure, so the main canvas is
			// finished whenever it exists.
			if (webCanvas != null)

				webCanvas.finishInit();

		}

	}

	/**
	 * Wraps the single shared cleanup call so that destroyApp has one place that releases Common.
	 */
	private void releaseResources() {
		// Releases whatever Common holds. It is called only from destroyApp in this class.
		Common.release();
	}

	/**
	 * Picks one of four paths. On the first call it runs initialize. When paused and
	 * returningToMenu is set, it shows the start-up canvas in mode 1, or keeps a current
	 * non-start-up screen, or falls back to the main canvas. When paused without returningToMenu,
	 * it shows the start-up canvas if one exists. On any other call it shows the main canvas. For
	 * example, pause, then resume with returningToMenu false, and the start-up canvas comes back
	 * if it was built.
	 */
	@Override
	public void startApp() {
		// The flag test decides between the one-time initialize and the resume paths.
		if (firstStart) {

			// Cleared before initialize, so a throw or early return there can never cause a second
			// initialization.
			firstStart = false;
			// Runs on the lifecycle thread that called startApp.
			this.initialize();

		}

		else if (paused) {

			// Decides whether the resume keeps the user's current screen or goes back to the
			// start-up canvas.
			if (returningToMenu) {

				// Only a start-up canvas in mode 1 is brought back here. Other modes fall through
				// to the checks on the current displayable.
				if (initCanvas != null && initCanvas.mode == 1)
					display.setCurrent(initCanvas);

				else if (display.getCurrent() != null
						&& !(display.getCurrent() instanceof InitCanvas))
					display.setCurrent(display.getCurrent());

				else
					display.setCurrent(webCanvas);

			} else

				if (initCanvas != null) {
					// When initCanvas is null, nothing is set current on this path, and the
					// display keeps whatever it showed before the pause.
					display.setCurrent(initCanvas);
				}

			// Cleared after the resume choice, so the next startApp without a pause takes the
			// final branch and shows the main canvas.
			paused = false;

		}

		else
			display.setCurrent(webCanvas);
	}

	/**
	 * Stores the listener used by initialize and passed to both canvases. A call after the first
	 * startApp does not reach canvases that already received the older value.
	 */
	public void a(JUCClientListener clientListener) {
		// Replaces any earlier listener. Passing null turns off the shouldContinue gates in a
		// later initialization.
		this.clientListener = clientListener;
	}

	/**
	 * Reads the static canvas directly, so it uses whatever canvas initialize last assigned.
	 */
	@Override
	public void destroyApp(boolean isDestroy) {
		// Calls ensureLoaded on the main canvas, then releases shared resources, whatever the
		// value of isDestroy.
		webCanvas.ensureLoaded();
		// Runs after the canvas call, so that call happens before Common is released.
		releaseResources();
	}

	/**
	 * Leaves the display and canvases untouched. The flag alone tells the next startApp that this
	 * is a resume.
	 */
	@Override
	public void pauseApp() {
		// Read and cleared by startApp's paused branch.
		this.paused = true;
	}

	/**
	 * Returns the listener last set through a(...). The result is null if none was set.
	 */
	public JUCClientListener i() {
		// Returns the field itself, so callers see the same listener the canvases were given.
		return clientListener;
	}

}
