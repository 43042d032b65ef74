/*
 * Defines numeric codes and the static MenuItemInfo tables that pair each code with a label and a
 * further int. Apart from the small codes 1 to 21, each code packs a block number in its high 16
 * bits and an index in its low 16 bits, so value = block * 65536 + index; for example, 524290 = 8
 * * 65536 + 2. Each table takes its codes from a single block, and the small codes act as block 0.
 * All arrays are filled once, when the class is first initialized, and nothing here reads or
 * changes state after that.
 */
package com.uc.diagnostics;

import com.uc.browser.R;

/**
 * Holds only static constants and tables. It is final, so it cannot be subclassed, but it declares
 * no constructor and so keeps Java's default public one.
 */
public final class ReportCodes {
    /**
     * Block 0 holds plain small codes that are not packed like the rest. Within this file, the
     * debug table is the only one that holds them.
     */
    public static final int kindOne = 1;
    public static final int kindTwo = 2;
    public static final int codeThree = 3;
    public static final int codeFour = 4;
    public static final int codeFive = 5;
    public static final int codeSix = 6;
    public static final int codeSeven = 7;
    public static final int codeEight = 8;
    public static final int codeNine = 9;
    /**
     * No constant has a value from 10 to 15, so codeSixteen follows codeNine directly, and a code
     * added in that gap would not shift any other value.
     */
    public static final int codeSixteen = 16;
    public static final int codeSeventeen = 17;
    public static final int codeEighteen = 18;
    public static final int codeNineteen = 19;
    public static final int codeTwenty = 20;
    public static final int codeTwentyOne = 21;

    /**
     * Block 1. Despite its name, configGroupFour is 65540 (block 1, index 4) and is listed in
     * uploadEntries. configGroupFourB is the one in block 2.
     */
    public static final int debugMenu = 65537;
    /**
     * Index 2 of block 1 (65538 = 65536 + 2). It and the next constant are listed in uploadEntries
     * after debugMenu, in index order.
     */
    public static final int debugMenuReserved = 65538;
    public static final int debugMenuReversed2 = 65539;
    public static final int configGroupFour = 65540;

    /**
     * Block 2 (131072 = 2 * 65536) uses indices 1 to 8. configEntries lists all eight in index
     * order.
     */
    public static final int configGroupOne = 131073;
    public static final int configGroupTwo = 131074;
    public static final int configGroupThree = 131075;
    public static final int configGroupFourB = 131076;
    public static final int configGroupFive = 131077;
    public static final int configGroupSix = 131078;
    public static final int configGroupSeven = 131079;
    public static final int configGroupEight = 131080;

    /**
     * configGroupNine opens block 3 (196609 = 3 * 65536 + 1) and is listed in fileEntries,
     * not in configEntries.
     */
    public static final int configGroupNine = 196609;
    /**
     * The rest of block 3 after configGroupNine. Together the three codes make up fileEntries in
     * index order.
     */
    public static final int cacheStatusTwo = 196610;
    public static final int cacheStatusThree = 196611;

    /**
     * Block 4 uses indices 1, 2, 4 and 8, each a single bit, instead of consecutive numbers.
     * sessionEntries lists them in the order One, Four, Two, Eight.
     */
    public static final int zoneOne = 262145;
    public static final int zoneTwo = 262146;
    public static final int zoneFour = 262148;
    public static final int zoneEight = 262152;

    /**
     * Block 5 (327680 = 5 * 65536) uses indices 1 to 3, and they are the codes of cacheEntries.
     */
    public static final int fileGroupOne = 327681;
    public static final int fileGroupTwo = 327682;
    public static final int fileGroupThree = 327683;

    /**
     * Block 6 uses indices 1 to 6, and imageEntries uses them in that order.
     */
    public static final int imageGroupOne = 393217;
    public static final int imageGroupTwo = 393218;
    public static final int imageGroupThree = 393219;
    public static final int imageGroupFour = 393220;
    public static final int imageGroupFive = 393221;
    public static final int imageGroupSix = 393222;

    /**
     * Block 7 index 1 (458753 = 7 * 65536 + 1). It is the only block 7 code passed alone as a
     * first argument in netEntries.
     */
    public static final int netGroupOne = 458753;
    /**
     * netGroupTwo is 462848 = 0x71000, index 0 of a sub-range inside block 7, and netGroupThree to
     * netGroupNine follow it as 0x71001 to 0x71007. In this file it is never listed alone. It only
     * appears as the first argument of the four-argument rows in netEntries.
     */
    public static final int netGroupTwo = 462848;
    /**
     * Each of these seven codes is the second argument of exactly one four-argument row in
     * netEntries, in declaration order. The first argument of all seven rows is the same,
     * netGroupTwo.
     */
    public static final int netGroupThree = 462849;
    public static final int netGroupFour = 462850;
    public static final int netGroupFive = 462851;
    public static final int netGroupSix = 462852;
    public static final int netGroupSeven = 462853;
    public static final int netGroupEight = 462854;
    public static final int netGroupNine = 462855;

    /**
     * Block 8 uses indices 1 to 8, and cacheGroupBase is index 2 (524290 = 8 * 65536 + 2).
     * taskEntries uses all eight, but not in index order: One, then Five to Eight, then Base,
     * Three and Four.
     */
    public static final int cacheGroupOne = 524289;
    public static final int cacheGroupBase = 524290;
    public static final int cacheGroupThree = 524291;
    public static final int cacheGroupFour = 524292;
    public static final int cacheGroupFive = 524293;
    public static final int cacheGroupSix = 524294;
    public static final int cacheGroupSeven = 524295;
    public static final int cacheGroupEight = 524296;

    /**
     * Block 9 uses indices 1 to 13 and is shared by storeEntriesA, B and C. A code that sits in
     * more than one of them, such as taskGroupEight, always carries the same label id and third
     * argument in each.
     */
    public static final int taskGroupOne = 589825;
    public static final int taskGroupTwo = 589826;
    public static final int taskGroupThree = 589827;
    public static final int taskGroupFour = 589828;
    public static final int taskGroupFive = 589829;
    public static final int taskGroupSix = 589830;
    public static final int taskGroupSeven = 589831;
    public static final int taskGroupEight = 589832;
    public static final int taskGroupNine = 589833;
    public static final int taskGroupTen = 589834;
    public static final int taskGroupEleven = 589835;
    public static final int taskGroupTwelve = 589836;
    public static final int taskGroupThirteen = 589837;

    /**
     * Block 10 uses indices 1 to 12 and is shared by webAnchorEntries, webImageEntries and
     * webDefaultEntries. A code repeated across them keeps identical arguments, for example
     * storeGroupThree with menu_item_download_link and 10113.
     */
    public static final int storeGroupOne = 655361;
    public static final int storeGroupTwo = 655362;
    public static final int storeGroupThree = 655363;
    public static final int storeGroupFour = 655364;
    public static final int storeGroupFive = 655365;
    public static final int storeGroupSix = 655366;
    public static final int storeGroupSeven = 655367;
    public static final int storeGroupEight = 655368;
    public static final int storeGroupNine = 655369;
    public static final int storeGroupTen = 655370;
    public static final int storeGroupEleven = 655371;
    public static final int storeGroupTwelve = 655372;

    /**
     * Block 11 uses indices 1 to 5, spread over sessionEntriesA and sessionEntriesB.
     */
    public static final int sessionGroupOne = 720897;
    public static final int sessionGroupTwo = 720898;
    public static final int sessionGroupThree = 720899;
    public static final int sessionGroupFour = 720900;
    public static final int sessionGroupFive = 720901;

    /**
     * Block 12 uses indices 1 and 2, the only two codes in appEntries.
     */
    public static final int skinApply = 786433;
    public static final int skinUninstall = 786434;

    /**
     * This table and appEntries pass label text directly. The other tables pass an int in that
     * position.
     */
    public static final MenuItemInfo[] debug = {
            new MenuItemInfo(ReportCodes.kindOne, "调试设置", 10097),
            new MenuItemInfo(ReportCodes.kindTwo, "上传字体", 10096),
            new MenuItemInfo(ReportCodes.codeSix, "FLASHACT", 10089),
            new MenuItemInfo(ReportCodes.codeSeven, "历史20条", 10129),
            new MenuItemInfo(ReportCodes.codeEight, "测试US", 10129),
            new MenuItemInfo(ReportCodes.codeNine, "空指针", 10129),
            new MenuItemInfo(ReportCodes.codeSixteen, "数组越界", 10129),
            new MenuItemInfo(ReportCodes.codeSeventeen, "内存溢出", 10129),
            new MenuItemInfo(ReportCodes.codeEighteen, "其他异常", 10129),
            new MenuItemInfo(ReportCodes.codeNineteen, "统计数据", 10129),
            new MenuItemInfo(ReportCodes.codeTwenty, "统计上传", 10129),
            new MenuItemInfo(ReportCodes.codeTwentyOne, "加速缓存", 10129)
    };
    /**
     * The four rows run through block 1 indices 1 to 4 in order, and no two rows share a third
     * argument.
     */
    public static final MenuItemInfo[] uploadEntries = {
            new MenuItemInfo(ReportCodes.debugMenu, R.string.menu_item_import, 10097),
            new MenuItemInfo(ReportCodes.debugMenuReserved, R.string.menu_item_export, 10096),
            new MenuItemInfo(ReportCodes.debugMenuReversed2, R.string.menu_item_current_page, 10098),
            new MenuItemInfo(ReportCodes.configGroupFour, R.string.menu_item_clear_all, 10108)
    };
    /**
     * The eight rows run through block 2 in index order. Index 4 is configGroupFourB, because
     * configGroupFour belongs to block 1.
     */
    public static final MenuItemInfo[] configEntries = {
            new MenuItemInfo(ReportCodes.configGroupOne, R.string.menu_item_open, 10138),
            new MenuItemInfo(ReportCodes.configGroupTwo, R.string.menu_item_open_window, 10137),
            new MenuItemInfo(ReportCodes.configGroupThree, R.string.menu_item_edit, 10116),
            new MenuItemInfo(ReportCodes.configGroupFourB, R.string.menu_item_add_navi, 10129),
            new MenuItemInfo(ReportCodes.configGroupFive, R.string.menu_item_delete, 10109),
            new MenuItemInfo(ReportCodes.configGroupSix, R.string.menu_item_rename, 10151),
            new MenuItemInfo(ReportCodes.configGroupSeven, R.string.menu_item_delete_folder, 10110),
            new MenuItemInfo(ReportCodes.configGroupEight, R.string.menu_item_share_bookmark, 10161)
    };
    /**
     * Its second row has the same label id and third argument (menu_item_add_navi, 10129) as the
     * fourth configEntries row. The two rows differ only in their code: block 3 here, block 2
     * there.
     */
    public static final MenuItemInfo[] fileEntries = {
            new MenuItemInfo(ReportCodes.configGroupNine, R.string.menu_item_open_history, 10138),
            new MenuItemInfo(ReportCodes.cacheStatusTwo, R.string.menu_item_add_navi, 10129),
            new MenuItemInfo(ReportCodes.cacheStatusThree, R.string.menu_item_delete_history, 10111)
    };
    /**
     * The first two rows repeat the label ids and third arguments of the first two configEntries
     * rows (menu_item_open 10138 and menu_item_open_window 10137), under block 4 codes.
     */
    public static final MenuItemInfo[] sessionEntries = {
            new MenuItemInfo(ReportCodes.zoneOne, R.string.menu_item_open, 10138),
            new MenuItemInfo(ReportCodes.zoneFour, R.string.menu_item_open_window, 10137),
            new MenuItemInfo(ReportCodes.zoneTwo, R.string.menu_item_open_current, 10130),
            new MenuItemInfo(ReportCodes.zoneEight, R.string.menu_item_close_window, 10103)
    };
    /**
     * Three block 5 codes, in index order 1 to 3.
     */
    public static final MenuItemInfo[] cacheEntries = {
            new MenuItemInfo(ReportCodes.fileGroupOne, R.string.menu_item_task_start, 10147),
            new MenuItemInfo(ReportCodes.fileGroupTwo, R.string.menu_item_task_delete, 10108),
            new MenuItemInfo(ReportCodes.fileGroupThree, R.string.menu_item_task_info, 10091)
    };
    /**
     * Rows two to four carry the same last two arguments as the three cacheEntries rows, under
     * image codes instead.
     */
    public static final MenuItemInfo[] imageEntries = {
            new MenuItemInfo(ReportCodes.imageGroupOne, R.string.menu_item_task_rename, 10150),
            new MenuItemInfo(ReportCodes.imageGroupTwo, R.string.menu_item_task_start, 10147),
            new MenuItemInfo(ReportCodes.imageGroupThree, R.string.menu_item_task_delete, 10108),
            new MenuItemInfo(ReportCodes.imageGroupFour, R.string.menu_item_task_info, 10091),
            new MenuItemInfo(ReportCodes.imageGroupFive, R.string.menu_item_task_scan, 10065),
            new MenuItemInfo(ReportCodes.imageGroupSix, R.string.menu_item_task_comment, 10064)
    };
    /**
     * Eight rows from block 7: netGroupOne in the three-argument form, then seven four-argument
     * rows. Only the second argument changes among those seven.
     */
    public static final MenuItemInfo[] netEntries = {
            new MenuItemInfo(ReportCodes.netGroupOne, R.string.menu_item_paste, 10144),
            new MenuItemInfo(ReportCodes.netGroupTwo, ReportCodes.netGroupThree, R.string.menu_item_copy, 10104),
            new MenuItemInfo(ReportCodes.netGroupTwo, ReportCodes.netGroupFour, R.string.menu_item_cut, 10105),
            new MenuItemInfo(ReportCodes.netGroupTwo, ReportCodes.netGroupFive, R.string.menu_item_file_rename, 10150),
            new MenuItemInfo(ReportCodes.netGroupTwo, ReportCodes.netGroupSix, R.string.menu_item_file_delete, 10108),
            new MenuItemInfo(ReportCodes.netGroupTwo, ReportCodes.netGroupSeven, R.string.menu_item_file_rename, 10151),
            new MenuItemInfo(ReportCodes.netGroupTwo, ReportCodes.netGroupEight, R.string.menu_item_file_delete, 10110),
            new MenuItemInfo(ReportCodes.netGroupTwo, ReportCodes.netGroupNine, R.string.menu_item_properties, 10091)
    };
    /**
     * The first row shares menu_item_open_window and 10137 with configEntries and sessionEntries.
     * The other seven pair navi label ids with block 8 codes in the mixed order noted at
     * cacheGroupOne.
     */
    public static final MenuItemInfo[] taskEntries = {
            new MenuItemInfo(ReportCodes.cacheGroupOne, R.string.menu_item_open_window, 10137),
            new MenuItemInfo(ReportCodes.cacheGroupFive, R.string.menu_item_navi_move_down, 10120),
            new MenuItemInfo(ReportCodes.cacheGroupSix, R.string.menu_item_navi_restore, 10132),
            new MenuItemInfo(ReportCodes.cacheGroupSeven, R.string.menu_item_navi_one_row, 10136),
            new MenuItemInfo(ReportCodes.cacheGroupEight, R.string.menu_item_navi_two_rows, 10166),
            new MenuItemInfo(ReportCodes.cacheGroupBase, R.string.menu_item_navi_edit, 10117),
            new MenuItemInfo(ReportCodes.cacheGroupThree, R.string.menu_item_navi_delete, 10112),
            new MenuItemInfo(ReportCodes.cacheGroupFour, R.string.menu_item_navi_add, 10129)
    };
    /**
     * Nine rows. taskGroupTwo and taskGroupThirteen both carry 10167 but with different label ids,
     * and taskGroupThirteen sits third, ahead of lower indices.
     */
    public static final MenuItemInfo[] storeEntriesA = {
            new MenuItemInfo(ReportCodes.taskGroupOne, R.string.menu_item_download_page, 10114),
            new MenuItemInfo(ReportCodes.taskGroupTwo, R.string.text_size_title, 10167),
            new MenuItemInfo(ReportCodes.taskGroupThirteen, R.string.menu_item_view_image, 10167),
            new MenuItemInfo(ReportCodes.taskGroupThree, R.string.menu_item_downloads, 10113),
            new MenuItemInfo(ReportCodes.taskGroupFour, R.string.menu_item_new_window, 10130),
            new MenuItemInfo(ReportCodes.taskGroupEight, R.string.menu_item_close_window, 10103),
            new MenuItemInfo(ReportCodes.taskGroupFive, R.string.menu_item_add_bookmark, 10090),
            new MenuItemInfo(ReportCodes.taskGroupSix, R.string.menu_item_page_info, 10140),
            new MenuItemInfo(ReportCodes.taskGroupSeven, R.string.menu_item_share, 10161)
    };
    /**
     * Opens with taskGroupTwelve and taskGroupNine, which no other table in this file uses. The
     * rows after them repeat codes and arguments found in storeEntriesA or storeEntriesC.
     */
    public static final MenuItemInfo[] storeEntriesB = {
            new MenuItemInfo(ReportCodes.taskGroupTwelve, R.string.menu_item_open_background, 10138),
            new MenuItemInfo(ReportCodes.taskGroupNine, R.string.menu_item_open_window, 10137),
            new MenuItemInfo(ReportCodes.taskGroupEight, R.string.menu_item_close_window, 10103),
            new MenuItemInfo(ReportCodes.taskGroupThree, R.string.menu_item_downloads, 10113),
            new MenuItemInfo(ReportCodes.taskGroupFive, R.string.menu_item_add_bookmark, 10090),
            new MenuItemInfo(ReportCodes.taskGroupSix, R.string.menu_item_page_info, 10140),
            new MenuItemInfo(ReportCodes.taskGroupEleven, R.string.menu_item_save_page, 10145),
            new MenuItemInfo(ReportCodes.taskGroupSeven, R.string.menu_item_share, 10161)
    };
    /**
     * The last four rows match the tail of storeEntriesB from taskGroupFive on, in the same order.
     * taskGroupFour and taskGroupEight come before them.
     */
    public static final MenuItemInfo[] storeEntriesC = {
            new MenuItemInfo(ReportCodes.taskGroupFour, R.string.menu_item_new_window, 10130),
            new MenuItemInfo(ReportCodes.taskGroupEight, R.string.menu_item_close_window, 10103),
            new MenuItemInfo(ReportCodes.taskGroupFive, R.string.menu_item_add_bookmark, 10090),
            new MenuItemInfo(ReportCodes.taskGroupSix, R.string.menu_item_page_info, 10140),
            new MenuItemInfo(ReportCodes.taskGroupEleven, R.string.menu_item_save_page, 10145),
            new MenuItemInfo(ReportCodes.taskGroupSeven, R.string.menu_item_share, 10161)
    };
    /**
     * For most indices, the third argument here equals the one paired with the same index in block
     * 9. Indices Three to Nine and Eleven all match; for example, storeGroupEight and
     * taskGroupEight both pair with menu_item_close_window and 10103.
     */
    public static final MenuItemInfo[] webAnchorEntries = {
            new MenuItemInfo(ReportCodes.storeGroupOne, R.string.menu_item_open_new_window, 10138),
            new MenuItemInfo(ReportCodes.storeGroupFour, R.string.menu_item_new_window, 10130),
            new MenuItemInfo(ReportCodes.storeGroupNine, R.string.menu_item_open_window, 10137),
            new MenuItemInfo(ReportCodes.storeGroupEight, R.string.menu_item_close_window, 10103),
            new MenuItemInfo(ReportCodes.storeGroupThree, R.string.menu_item_download_link, 10113),
            new MenuItemInfo(ReportCodes.storeGroupFive, R.string.menu_item_add_bookmark, 10090),
            new MenuItemInfo(ReportCodes.storeGroupSix, R.string.menu_item_page_info, 10140),
            new MenuItemInfo(ReportCodes.storeGroupEleven, R.string.menu_item_save_page, 10145),
            new MenuItemInfo(ReportCodes.storeGroupSeven, R.string.menu_item_share, 10161)
    };
    /**
     * storeGroupTwelve takes the label id and third argument that taskGroupOne has in
     * storeEntriesA (menu_item_download_page, 10114). storeGroupTwo matches taskGroupTwo
     * (text_size_title, 10167) at the same index.
     */
    public static final MenuItemInfo[] webImageEntries = {
            new MenuItemInfo(ReportCodes.storeGroupTwelve, R.string.menu_item_download_page, 10114),
            new MenuItemInfo(ReportCodes.storeGroupTwo, R.string.text_size_title, 10167),
            new MenuItemInfo(ReportCodes.storeGroupThree, R.string.menu_item_download_link, 10113),
            new MenuItemInfo(ReportCodes.storeGroupFour, R.string.menu_item_new_window, 10130),
            new MenuItemInfo(ReportCodes.storeGroupEight, R.string.menu_item_close_window, 10103),
            new MenuItemInfo(ReportCodes.storeGroupFive, R.string.menu_item_add_bookmark, 10090),
            new MenuItemInfo(ReportCodes.storeGroupSix, R.string.menu_item_page_info, 10140),
            new MenuItemInfo(ReportCodes.storeGroupSeven, R.string.menu_item_share, 10161)
    };
    /**
     * A subset of webImageEntries in the same relative order: the Four, Eight, Five, Six and
     * Seven rows with identical arguments.
     */
    public static final MenuItemInfo[] webDefaultEntries = {
            new MenuItemInfo(ReportCodes.storeGroupFour, R.string.menu_item_new_window, 10130),
            new MenuItemInfo(ReportCodes.storeGroupEight, R.string.menu_item_close_window, 10103),
            new MenuItemInfo(ReportCodes.storeGroupFive, R.string.menu_item_add_bookmark, 10090),
            new MenuItemInfo(ReportCodes.storeGroupSix, R.string.menu_item_page_info, 10140),
            new MenuItemInfo(ReportCodes.storeGroupSeven, R.string.menu_item_share, 10161)
    };
    /**
     * sessionGroupOne appears in both this table and sessionEntriesB with the same arguments.
     */
    public static final MenuItemInfo[] sessionEntriesA = {
            new MenuItemInfo(ReportCodes.sessionGroupFour, R.string.menu_item_new_window, 10130),
            new MenuItemInfo(ReportCodes.sessionGroupOne, R.string.menu_item_close_window, 10103)
    };
    /**
     * The first three rows share label ids and third arguments with the first three storeEntriesB
     * rows (10138, 10137, 10103), but use block 11 codes. menu_item_search with 10154 appears only
     * here.
     */
    public static final MenuItemInfo[] sessionEntriesB = {
            new MenuItemInfo(ReportCodes.sessionGroupFive, R.string.menu_item_open_background, 10138),
            new MenuItemInfo(ReportCodes.sessionGroupTwo, R.string.menu_item_open_window, 10137),
            new MenuItemInfo(ReportCodes.sessionGroupOne, R.string.menu_item_close_window, 10103),
            new MenuItemInfo(ReportCodes.sessionGroupThree, R.string.menu_item_search, 10154)
    };
    /**
     * Both rows pass the same third argument, 10138, so only the code and the label text set them
     * apart.
     */
    public static final MenuItemInfo[] appEntries = {
            new MenuItemInfo(ReportCodes.skinApply, "应用", 10138),
            new MenuItemInfo(ReportCodes.skinUninstall, "卸载", 10138)
    };
}
