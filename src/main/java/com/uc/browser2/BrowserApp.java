/*
 * Sets up and resumes a browser front end. It holds static text tables addressed by position,
 * creates the screen manager, the shared controller and a startup page, and chooses which panel is
 * current across the lifecycle. The first onInit runs initialize once. That method reads the
 * stored-record and app-version state, runs the setup stages only on a first run or a version
 * change, checks a record, reloads the controller and starts a task thread, and tests between
 * steps whether the host callback still runs. onStart only marks a pause, and the next onInit
 * picks the startup page, the current panel or the main window.
 */
package com.uc.browser2;

import app.ui.Panel;
import app.ui.MenuController;
import app.ui2.ActivityDelegate;
import com.uc.page.BrowserCallback;

public class BrowserApp extends ActivityDelegate {
  /**
   * These three single messages sit outside the indexed tables. Like the tables, they are static
   * final and shared by every instance rather than built per object.
   */
  public static final String DOWNLOAD_ADDED_HINT = "\u6210\u529f\u6dfb\u52a0\u4e0b\u8f7d\u4efb\u52a1\u5230\u4e0b\u8f7d\u5217\u8868\uff0c\u70b9\u51fb\u83dc\u5355\u201c\u4e0b\u8f7d\u7ba1\u7406\u201d\u67e5\u770b";
  public static final String SD_CARD_UNAVAILABLE = "SD\u5361\u4e0d\u53ef\u7528\uff0c\u4e0b\u8f7d\u4efb\u52a1\u6682\u505c";
  public static final String NETWORK_ERROR_HINT = "\u5f53\u524d\u7f51\u7edc\u53d1\u751f\u9519\u8bef\uff0c\u8bf7\u60a8\u5c1d\u8bd5\u68c0\u67e5\u7f51\u7edc\uff01";
  /**
   * mainWindow is static and is assigned in initialize. setActive uses it directly, with no null
   * check of its own.
   */
  public static BrowserController mainWindow = null;
  /**
   * Assigned by the constructor and never cleared here, so it always refers to the most recently
   * constructed BrowserApp, even if an earlier one is still in use.
   */
  public static BrowserApp instance = null;
  /**
   * Entries are addressed by position, and each inline marker gives the index of the entry after
   * it. Inserting or removing an entry shifts every later index and leaves the markers wrong. The
   * same escaped text appears at more than one index, for example 15 and 21, so a search by value
   * finds only the first.
   */
  public static final String[] MENU_ITEMS = new String[]{
    /* 0 */
    "\u6253\u5f00", "\u5bfc\u822a", "\u5de5\u5177", "\u624b\u673a", "\u8bbe\u7f6e",
    "\u9000\u51fa", "\u4e3b\u9875", "\u7f51\u5740", "\u5feb\u6377\u641c\u7d22",
    "\u041b\u044e\u0431\u0438\u043c\u044b\u0435",
    /* 10*/
    "\u0427\u0442\u043e \u0438\u0449\u0435\u043c? \u0421\u044e\u0434\u0430", "\u5730\u76d8", "\u5e2e\u52a9",
    "\u5237\u65b0", "", "\u524d\u8fdb", "\u76ee\u6807\u53e6\u5b58", "\u7cfb\u7edf\u8bbe\u7f6e",
    "\u663e\u793a\u8bbe\u7f6e", "\u7f51\u7edc\u8bbe\u7f6e",
    /* 20*/
    "\u6d4f\u89c8\u5668\u8bbe\u7f6e", "\u524d\u8fdb", "\u540e\u9000", "\u7a97\u53e3",
    "\u5411\u53f3\u5207\u6362", "\u5411\u5de6\u5207\u6362", "\u65b0\u5efa\u7a97\u53e3",
    "\u5173\u95ed\u5f53\u524d", "\u540e\u53f0\u6253\u5f00", "",
    /* 30*/
    "", "\u52a0\u5165\u4e66\u7b7e", "\u5237\u65b0", "\u53d1\u9001\u77ed\u4fe1", "\u4e2a\u4eba\u8bbe\u7f6e",
    "\u590d\u5236", "\u9009\u4e2d\u6587\u5b57", "\u9009\u4e2d\u94fe\u63a5", "\u5f53\u524d\u5c4f\u5e55", "\u6587\u4ef6\u7ba1\u7406",
    /* 40*/
    "\u6587\u4ef6", "\u4e0b\u8f7d\u7ba1\u7406", "\u76ee\u6807\u53e6\u5b58",
    "\u5feb\u6377\u952e", "\u6062\u590d\u9ed8\u8ba4", "\u6e05\u9664\u8bb0\u5f55",
    "\u9875\u5185\u67e5\u627e", "\u653e\u5927\u56fe\u7247", "\u9875\u9762\u5185\u5bb9",
    "\u5b58\u81f3\u7f51\u76d8",
    /* 50 */
    "\u62e8\u6253\u7535\u8bdd", "\u4e3b\u9898\u6a21\u5f0f", "",
    "\u6a2a\u5c4f\u5207\u6362", "\u68c0\u67e5\u7f51\u7edc", "\u540e\u53f0\u8fd0\u884c", "\u5173\u95ed\u5176\u5b83",
    "\u4fdd\u5b58\u56fe\u7247", "\u5173\u95ed\u7a97\u53e3", "\u0418\u0441\u0442\u043e\u0440\u0438\u044f",
    /* 60*/
    "\u5feb\u6377\u83dc\u5355", "\u5b57\u4f53\u5927\u5c0f", "\u5927\u5b57\u4f53", "\u4e2d\u5b57\u4f53", "\u5c0f\u5b57\u4f53", "\u5173\u4e8e",
    "\u5b9a\u65f6\u5237\u65b0", "\u5206\u4eab", "\u64cd\u4f5c\u6a21\u5f0f", "\u5e38\u7528\u6a21\u5f0f",
    /* 70*/
    "\u9f20\u6807\u6a21\u5f0f", "\u5e2e\u52a9\u8bf4\u660e", "\u7ad9\u70b9\u5206\u4eab", "\u77ed\u4fe1\u5206\u4eab", "\u4e3e\u62a5\u7f51\u7ad9"
  };

  /**
   * Fourteen entries, with markers at 7, 9 and 12. The entry at index 6 is a filler that keeps the
   * later positions where the markers say they are.
   */
  public static final String[] DIALOG_BUTTONS = new String[]{
    "\u83dc\u5355", "\u53d6\u6d88", "\u0421\u043a\u0430\u0447\u0430\u0442\u044c \u0432 \u0442\u0435\u043b\u0435\u0444\u043e\u043d",
    "\u524d\u8fdb", "\u540e\u9000", "\u786e\u5b9a", "",
    /* 7*/
    "\u0421\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u044c \u0433\u0434\u0435?", "\u5207\u6362",
    /* 9*/
    "\u9009\u62e9", "\u0427\u0442\u043e \u0438\u0449\u0435\u043c? \u0421\u044e\u0434\u0430", "\u5fae\u7f29",
    /* 12*/
    "\u62cd\u7167", "\u91cd\u62cd"
  };

  /**
   * Five fixed entries, so valid indices run from 0 to 4.
   */
  public static final String[] INPUT_BUTTONS = new String[]{
    "\u786e\u5b9a", "\u53d6\u6d88", "\u6e05\u7a7a", "\u7c98\u8d34", "\u8f93\u5165\u5386\u53f2"
  };

  /**
   * The last entry sits at index 14, after nine filler entries. Removing any filler would move it
   * to a lower index.
   */
  public static final String[] LOADING_STATUS_TEXTS = new String[]{
    "\u8fde\u63a5\u7f51\u7edc ", "\u63a5\u6536\u6570\u636e ", "\u4e0b\u8f7d\u56fe\u7247 ", "\u6253\u5f00\u9875\u9762 ",
    "\u7b49\u5f85\u5237\u65b0", "", "", "", "", "", "", "", "", "", "\u6b63\u5728\u6253\u5f00..."
  };

  /**
   * Five entries, the last being a filler, so index 4 is still in range for any lookup that
   * expects five slots.
   */
  public static final String[] SAFETY_WARNINGS = new String[]{
    "\u8be5\u7f51\u7ad9", "\u53ef\u80fd\u5b58\u5728\u4e71\u6263\u8d39\u73b0\u8c61\uff01",
    "\u53ef\u80fd\u662f\u5047\u5192\u7f51\u7ad9\uff01", "\u53ef\u80fd\u5b58\u5728\u6f5c\u5728\u98ce\u9669\uff01", ""
  };

  /**
   * Ten unmarked entries; their order is their only key, so reordering them changes what each
   * index returns.
   */
  public static final String[] PAGE_ERROR_TEXTS = new String[]{
    "\u9875\u9762\u52a0\u8f7d\u9519\u8bef", "\u9519\u8bef\u4ee3\u7801\uff1a", "\u54cd\u5e94\u4ee3\u7801: ",
    " *\u8bf7\u68c0\u67e5\u7f51\u7edc\u914d\u7f6e\u662f\u5426\u6b63\u786e",
    " *\u6b64\u7ad9\u70b9\u6682\u4e0d\u53ef\u7528\u6216\u8005\u592a\u5fd9",
    "\u8bf7\u5c1d\u8bd5\u4e0b\u9762\u64cd\u4f5c\uff1a", "\u540e\u9000", "\u91cd\u8bd5", "\u68c0\u67e5\u7f51\u7edc", "\u641c\u7d22\u8bd5\u8bd5"
  };

  /**
   * The markers run up to 54, and the group that starts there holds four entries. The array
   * therefore has 58 entries, and the last valid index is 57.
   */
  public static final String[] SETTINGS_LABELS = new String[]{
    /* 0 */
    "\u5b57\u4f53\u5927\u5c0f", "\u5c0f", "\u4e2d", "\u5927",
    /* 4*/
    "\u56fe\u7247\u8d28\u91cf", "\u65e0\u56fe",
    /* 6*/
    "\u5fae\u7f29",
    /* 7*/
    "\u4f4e\u5f69", "\u6807\u51c6",
    /* 9*/
    "\u5168\u5f69",
    /* 10*/
    "\u7f51\u7edc\u7c7b\u578b", "\u79fb\u52a8\u68a6\u7f51", "\u76f4\u8054\u4e92\u8054\u7f51",
    /* 13*/
    "\u7f13\u5b58\u9875\u6570",
    /* 14*/
    "\u5206\u9875\u5927\u5c0f",
    /* 15*/
    "\u4e0b\u8f7d\u5206\u6bb5",
    /* 16*/
    "\u81ea\u5e26\u6d4f\u89c8\u5668", "\u65ad\u70b9\u7eed\u4f20",
    /* 18*/
    "\u9884\u8bfb\u7c7b\u578b",
    /* 19*/
    "\u5173",
    /* 20*/
    "\u5f00", "", "\u5e73\u6ed1\u6eda\u52a8", "\u5168\u5c4f\u6d4f\u89c8",
    /* 24*/
    "\u7cfb\u7edf\u8bbe\u7f6e",
    /* 25*/
    "\u4fdd\u5b58\u6210\u529f",
    /* 26*/
    "\u4e8c\u6b21\u8fde\u63a5", "\u4fdd\u5b58\u767b\u9646\u4fe1\u606f",
    /* 28*/
    "\u81ea\u52a8\u767b\u5f55",
    /* 29*/
    "\u6d4f\u89c8\u5668\u7c7b\u578b", "\u6d4f\u89c8\u5668\u6807\u8bc6(UA)", "WAP\u538b\u7f29\u4e2d\u8f6c",
    /* 32*/
    "\u6d4f\u89c8\u5668",
    /* 33*/
    "\u9875\u9762\u4f18\u5316", "\u6298\u53e0\u6a21\u5f0f", "\u4e0d\u4f7f\u7528\u5206\u6bb5", "\u4e0d\u4f7f\u7528",
    /* 37*/
    "UA\u7c7b\u578b",
    /* 38*/
    "\u5f71\u5b50\u8fde\u63a5(\u7d22\u7231\u975e\u89e6\u6478\u5c4f\u7cfb\u5217\u5efa\u8bae\u6253\u5f00\u6b64\u9879)",
    "\u80cc\u666f\u706f\u8bbe\u7f6e",
    /* 40*/
    "\u6a2a\u5c4f\u8bbe\u7f6e", "\u5de6\u6a2a\u5c4f", "\u53f3\u6a2a\u5c4f",
    /* 43*/
    "\u6eda\u52a8\u6761\u8bbe\u7f6e", "\u4e0d\u8bbe\u7f6e",
    /* 45*/
    "\u4ee3\u7406\u670d\u52a1\u5668\u8bbe\u7f6e", "\u9ed8\u8ba4\u4ee3\u7406",
    /* 47*/
    "\u5f39\u51fa\u8d44\u8baf", "\u4e0d\u63a5\u6536", "\u63a5\u6536",
    /* 50*/
    "\u7f51\u5740\u8f93\u5165\u667a\u80fd\u5339\u914d",
    /* 51*/
    "\u7f29\u653e\u6a21\u5f0f",
    /* 52*/
    "\u58f0\u97f3\u63d0\u793a",
    /* 53*/
    "",
    /* 54*/
    "\u5b89\u5168\u8bbe\u7f6e", "\u7f51\u5740\u5b89\u5168\u63d0\u793a", "\u4e0b\u8f7d\u524d\u5b89\u5168\u63d0\u793a",
    "\u5df2\u8bbe\u7f6e\u5173\u95ed\u4e0b\u8f7d\u524d\u5b89\u5168\u626b\u63cf!"
  };

  /**
   * The final marker is 117 with a single entry after it, giving 118 entries. Groups with several
   * entries, such as the three after marker 102, are why the next marker jumps to 105.
   */
  public static final String[] MISC_PROMPTS = new String[]{
    /* 0 */
    "\u63d0\u4ea4", "\u91cd\u7f6e",
    /* 2*/
    "\u8bf7\u8f93\u5165\u7f51\u5740",
    /* 3*/
    "\u641c \u7d22",
    /* 4*/
    "\u653e\u5927\u6bd4\u4f8b",
    /* 5*/
    "\u8bf7\u9009\u62e9",
    /* 6*/
    "\u7f51\u7edc\u6b63\u5e38",
    /* 7*/
    "\u7f51\u7edc\u8fde\u63a5\u9519\u8bef\uff0c\u8bf7\u8054\u7cfb\u60a8\u7684\u670d\u52a1\u63d0\u4f9b\u5546\u67e5\u8be2\u7f51\u7edc\u8bbe\u7f6e\u3002",
    /* 8*/
    "\u041f\u043e\u0434\u043e\u0436\u0434\u0438\u0442\u0435",
    /* 9*/
    "\u041b\u044e\u0431\u0438\u043c\u044b\u0435", "\u0418\u0441\u0442\u043e\u0440\u0438\u044f",
    /* 11*/
    "\u66f4\u591a",
    /* 12*/
    "\u7a7a\u952e\u503c",
    /* 13*/
    "\u63d0\u793a:\u53ef\u7528\u5b58\u50a8\u7a7a\u95f4\u5c11,\u8bf7\u53ca\u65f6\u6e05\u7406\u78c1\u76d8\u6570\u636e!",
    /* 14*/
    "\u4e3b\u9898\u7ba1\u7406", "\u4f7f\u7528", "\u66f4\u591a\u4e3b\u9898\u4e0b\u8f7d>>",
    "\u4e3b\u9898\u5b89\u88c5\u8d85\u8fc7\u9650\u5236",
    /* 18*/
    "\u201c\u786e\u5b9a\u201d\u5c06\u8c03\u7528\u5185\u7f6e\u6d4f\u89c8\u5668\u8fdb\u884c\u4e0b\u8f7d;\u6ce8\u610fnokia s40\u4e09\u7248\u624b\u673a\u9700\u8981\u9000\u51fa\u7a0b\u5e8f\u540e\u70b9\u51fb\u94fe\u63a5\u4e0b\u8f7d.",
    /* 19*/
    "\u672a\u547d\u540d",
    /* 20*/
    "\u8bf7\u8f93\u5165\u5173\u952e\u5b57",
    /* 21*/
    "\u6d41\u91cf\u7edf\u8ba1",
    /* 22*/
    "\u6b64\u4e3b\u9898\u4e0d\u517c\u5bb9\uff0c\u8bf7\u4e0b\u8f7d\u5176\u4ed6\u4e3b\u9898",
    /* 23*/
    "\u624b\u673a\u53f7\u7801",
    /* 24*/
    "\u6d88\u606f\u5185\u5bb9", "\u53d1\u9001", "\u63a8\u8350\u597d\u53cb", "\u4f7f\u7528\u4e2d",
    /* 28*/
    "\u77ed\u4fe1\u53d1\u9001",
    /* 29*/
    "\u63d0\u793a",
    /* 30*/
    "\u786e\u5b9a\u9000\u51faNova\u6d4f\u89c8\u5668?",
    /* 31*/
    "\u8c61\u7d20", "\u63d0\u793a", "\u590d\u5236\u5931\u8d25", "\u526a\u8d34\u677f\u5185\u5bb9\u4e3a\u7a7a!",
    /* 35*/
    "\u526a\u8d34\u677f",
    /* 36*/
    "\u786e\u5b9a",
    /* 37*/
    "\u4fee\u6539",
    /* 38*/
    "\u5220\u9664",
    /* 39*/
    "\u5220\u9664\u5168\u90e8",
    /* 40*/
    "\u0421\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u044c \u0433\u0434\u0435?",
    /* 41*/
    "\u6ce8\u518c",
    /* 42*/
    "\u9875\u9762\u5c5e\u6027", "\u9875\u9762URL", "\u94fe\u63a5URL", "\u56fe\u7247URL", "\u53ef\u7528\u5185\u5b58", "\u603b\u5171\u5185\u5b58",
    /* 48*/
    "\u64cd\u4f5c\u6210\u529f!",
    /* 49*/
    "\u786e\u8ba4\u8fdb\u884c\u6b64\u64cd\u4f5c?",
    /* 50*/
    "\u64cd\u4f5c\u5931\u8d25!",
    /* 51*/
    "\u6d4f\u89c8", "\u65e0\u8f93\u5165\u8bb0\u5f55!", "\u9875\u9762URL:", "\u7126\u70b9\u56fe\u7247URL:", "\u7126\u70b9\u94fe\u63a5URL:", "\u9875\u9762\u6807\u9898:",
    "\u56fe\u7247\u6570\u91cf:", "\u5bf9\u8c61\u6570\u91cf:", "\u603b\u5185\u5b58:", "\u53ef\u7528\u5185\u5b58:",
    /* 61*/
    "\u4e0a\u4f20", "\u4e0b\u8f7d", "\u9875\u9762\u7f13\u5b58", "\u8f93\u5165\u5386\u53f2", "\u8bbf\u95ee\u5386\u53f2",
    /* 66*/
    "\u8bbf\u95ee\u6d41\u91cf", "COOKIES",
    /* 68*/
    "\u6e05\u9664\u6210\u529f!",
    /* 69*/
    "\u7f16\u8f91", "\u9519\u8bef", "\u641c\u7d22\u5f15\u64ce",
    /* 72*/
    "\u7a97\u53e3\u4e2a\u6570\u9650\u5236\u4e3a",
    /* 73*/
    "\u201c\u786e\u5b9a\u201d\u5c06\u8c03\u7528\u5185\u7f6e\u6d4f\u89c8\u5668\u8fdb\u884c\u4e0b\u8f7d\uff0c\u5373\u65f6\u5b89\u88c5\uff1b\u6309\u786e\u5b9a\u7ee7\u7eed\uff0cnokia s40\u624b\u673a\u9700\u8981\u9000\u51fa\u7a0b\u5e8f\u540e\u4e0b\u8f7d.\u201c\u53d6\u6d88\u201d\u5c06\u4f7f\u7528\u65ad\u70b9\u7eed\u4f20\u8fdb\u884c\u4e0b\u8f7d\uff0c\u4e0d\u80fd\u5373\u65f6\u5b89\u88c5",
    /* 74*/
    "\u55e8\uff0c\u6211\u5728\u73a9Nova\u6d4f\u89c8\u5668\uff0c\u4e0a\u7f51\u8bfb\u65b0\u95fb\u3001\u770b\u5c0f\u8bf4\u3001\u4e0b\u8f7d\u97f3\u4e50\u89c6\u9891\uff0c\u53c8\u5feb\u53c8\u7701\u6d41\u91cf\uff0c\u63a8\u8350\u4f60\u4e5f\u7528\u4e00\u4e0bhttp://wap.nova.example",
    /* 75*/
    "\u663e\u793a\u539f\u56fe",
    /* 76*/
    "\u9002\u5e94\u5c4f\u5e55",
    /* 77*/
    "\u0438\u043c\u044f",
    /* 78*/
    "\u5b89\u88c5", "\u6253\u5f00",
    /* 80*/
    "\u0421\u043a\u0430\u0447\u0430\u0442\u044c \u0432 \u0442\u0435\u043b\u0435\u0444\u043e\u043d",
    /* 81*/
    "\u53d6\u6d88",
    /* 82*/
    ": \u8c03\u7528\u81ea\u5e26\u6d4f\u89c8\u5668\u4e0b\u8f7d\u5b89\u88c5",
    /* 83*/
    ": \u8c03\u7528\u7cfb\u7edf\u81ea\u5e26\u5de5\u5177\u4e0b\u8f7d\u5e76\u6253\u5f00\u6587\u4ef6",
    /* 84*/
    ": \u7528Nova\u6d4f\u89c8\u5668\u4e0b\u8f7d\u6587\u4ef6\u5e76\u4fdd\u5b58\u5230\u624b\u673a\u4e0a",
    /* 85*/
    "\u2b50",
    /* 86*/
    "\u5b89\u88c5\u5931\u8d25",
    /* 87*/
    "\u4e3b\u9898\u4e0b\u8f7d",
    /* 88*/
    "\u9884\u89c8: \u53ef\u76f4\u63a5\u67e5\u770b\u6587\u4ef6\u5185\u5bb9",
    /* 89*/
    ": \u4e0d\u63a8\u8350\u9009\u62e9,\u4ec5\u4f9b\u9ad8\u7ea7\u7528\u6237\u4f7f\u7528",
    /* 90*/
    "(\u63a8\u8350)",
    /* 91*/
    "(\u4e0d\u63a8\u8350)",
    /* 92*/
    "\u8bf7\u8f93\u5165\u5237\u65b0\u95f4\u9694(\u79d2)",
    /* 93*/
    "\u5237\u65b0\u65f6\u95f4\u95f4\u9694\u4e0d\u80fd\u5c11\u4e8e30\u6216\u5927\u4e8e999",
    /* 94*/
    "\u786e\u5b9a\u6062\u590dNova\u6d4f\u89c8\u5668\u9ed8\u8ba4\u8bbe\u7f6e\u5e76\u5220\u9664\u6240\u6709\u7528\u6237\u6570\u636e\uff1f",
    /* 95*/
    "\u9ed8\u8ba41\u952e\u6d4f\u89c8\u5927\u56fe",
    /* 96*/
    "\u590d\u5236\u6210\u529f",
    /* 97*/
    "\u590d\u5236\u5931\u8d25,\u590d\u5236\u5185\u5bb9\u8fc7\u591a",
    /* 98*/
    "\u7c98\u8d34\u5931\u8d25,\u7c98\u8d34\u5185\u5bb9\u8fc7\u591a",
    /* 99*/
    "\u5207\u6362\u4e3a",
    /* 100*/
    "\u6a21\u5f0f",
    /* 101*/
    "\u8bf7\u8f93\u5165\u5185\u5bb9",
    /* 102*/
    "\u4e0d\u652f\u6301\u64ad\u653e", "\u8be5\u529f\u80fd\u4f7f\u7528\u666e\u901a\u77ed\u4fe1\u65b9\u5f0f\u8fdb\u884c\u53d1\u9001\uff0c\u4e0d\u4f1a\u4ea7\u751f\u989d\u5916\u7684\u8d39\u7528\u3002", "\u62cd\u7167\u4e0a\u4f20",
    /* 105*/
    "\u041f\u043e\u0434\u043e\u0436\u0434\u0435\u043c \u0441",
    /* 106*/
    "\u7167\u7247\u5927\u5c0f:",
    /* 107*/
    "\u62cd\u7167\u4e0a\u4f20\u7167\u7247",
    /* 108*/
    "\u521d\u59cb\u5316\u5931\u8d25!",
    /* 109*/
    "\u5904\u7406\u56fe\u7247\u4e2d...",
    /* 110*/
    "\u542f\u52a8\u62cd\u7167\u5931\u8d25,\u5efa\u8bae\u60a8\u91cd\u542f\u6d4f\u89c8\u5668\u540e\u91cd\u8bd5", "\u3010\u6e29\u99a8\u63d0\u793a\u3011",
    /* 112*/
    "1.\u7d22\u7231\u624b\u673a\u9996\u6b21\u4f7f\u7528\u76f8\u673a\u529f\u80fd\u9700\u8981\u91cd\u542f\u6d4f\u89c8\u5668",
    /* 113*/
    "2.\u7cfb\u7edf\u8be2\u95ee\u662f\u5426\u5141\u8bb8\u8c03\u7528\u6444\u50cf\u5934\u65f6,\u8bf7\u9009\u62e9\u662f",
    /* 114*/
    "\u9009\u62e9\u5206\u4eab\u7ad9\u70b9",
    /* 115*/
    "\u6570\u636e\u66f4\u65b0\u4e2d\uff0c\u8bf7\u7a0d\u5019",
    /* 116*/
    "\u626b\u63cf\u64cd\u4f5c\u5931\u8d25\uff01",
    /* 117*/
    "\u786e\u5b9a\u5220\u9664\u5168\u90e8\u526a\u8d34\u6761\u76ee\uff1f"
  };

  /**
   * The last group starts at marker 33 and holds three entries, so the table has 36 entries.
   */
  public static final String[] BOOKMARK_LABELS = new String[]{
    /* 0 */
    "\u041b\u044e\u0431\u0438\u043c\u044b\u0435",
    /* 1*/
    "\u83dc\u5355",
    /* 2*/
    "\u0421\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u044c \u0433\u0434\u0435?",
    /* 3*/
    "\u6253\u5f00",
    /* 4*/
    "\u65b0\u589e", "\u65b0\u589e\u4e66\u7b7e", "\u65b0\u589e\u76ee\u5f55",
    /* 7*/
    "\u7ba1\u7406",
    /* 8*/
    "\u7f16\u8f91",
    /* 9*/
    "\u4e0a\u79fb",
    /* 10*/
    "\u4e0b\u79fb",
    /* 11*/
    "\u79fb\u81f3\u76ee\u5f55", "\u540c\u6b65\u7ba1\u7406",
    /* 13*/
    "\u5220\u9664",
    /* 14*/
    "\u5220\u9664\u5168\u90e8", "\u5bfc\u51fa",
    /* 16*/
    "\u5bfc\u5165", "\u65b0\u589e\u4e66\u7b7e",
    /* 18*/
    "\u76ee\u5f55", "\u6807\u9898", "\u8def\u5f84",
    /* 21*/
    "\u0421\u043a\u0430\u0447\u0430\u0442\u044c \u0432 \u0442\u0435\u043b\u0435\u0444\u043e\u043d",
    /* 22*/
    "\u4fee\u6539\u4e66\u7b7e", "\u4fee\u6539\u76ee\u5f55",
    /* 24*/
    "\u786e\u5b9a",
    /* 25*/
    "\u786e\u5b9a\u5220\u9664\u4e66\u7b7e?",
    /* 26*/
    "\u76ee\u5f55", "/",
    /* 28*/
    "\u786e\u5b9a\u5220\u9664\u6240\u6709\u4e66\u7b7e?",
    /* 29*/
    "\u8f93\u5165\u5185\u5bb9\u4e0d\u5b8c\u6574,\u8bf7\u586b\u5199\u5b8c\u6574\u540e\u7ee7\u7eed!",
    /* 30*/
    "\u4e66\u7b7e\u540c\u6b65",
    /* 31*/
    "\u540e\u53f0\u6253\u5f00",
    /* 32*/
    "\u540c\u540d\u4e66\u7b7e\u5df2\u5b58\u5728,\u662f\u5426\u8981\u8986\u76d6\u539f\u6709\u4e66\u7b7e?",
    /* 33*/
    "\u79fb\u81f3\u9875\u9876", "\u79fb\u81f3\u9875\u5e95", "\u5206\u4eab\u4e66\u7b7e"
  };

  /**
   * Four entries. The entry at index 1 has the same escaped text as MISC_PROMPTS index 12, but the
   * two tables are separate arrays.
   */
  public static final String[] SHORTCUT_MESSAGES = {"\u6062\u590d\u9ed8\u8ba4", "\u7a7a\u952e\u503c", "\u8be5\u5feb\u6377\u952e\u4e0d\u80fd\u4fee\u6539!", "\u4fdd\u5b58\u6210\u529f!"};

  /**
   * Nine entries; index 4 is a filler that keeps the following five at indices 5 to 8.
   */
  public static final String[] UPGRADE_LABELS = new String[]{
      /* 0 */
      "\u68c0\u67e5\u66f4\u65b0", "\u67e5\u770b\u8be6\u60c5", "\u670d\u52a1\u5668\u7e41\u5fd9\uff0c\u8bf7\u7a0d\u5019\u66f4\u65b0\uff01",
      "\u5347\u7ea7\u5305\u4e0b\u8f7d\u5730\u5740(\u7528\u81ea\u5e26\u6d4f\u89c8\u5668\u76f4\u63a5\u4e0b\u8f7d):", "",
      "\u4e0b\u8f7d\u5f15\u5bfc\u5b89\u88c5\u5730\u5740", "\u5ba2\u6237\u7aef\u5347\u7ea7", "\u5347\u7ea7\u63d0\u793a", "\u4e0b\u8f7d\u63d0\u793a"
  };
  /**
   * Index 0 and 1 come first, then eight plain field-name entries fill indices 2 to 9, and the
   * final entry is at index 10.
   */
  public static final String[] OMA_DOWNLOAD_TEXTS = {
      /* 0 */
      "OMA Download",
      /* 1*/
      "\u786e\u5b9a\u901a\u8fc7oma\u534f\u8bae\u4e0b\u8f7d\u6587\u4ef6?",
      /*2*/
      "Type", "Name", "Size", "Vendor", "ObjectURI", "InstallNotifyURI", "NextURI", "InstallParam",
      /* 10*/
      "OMA \u63cf\u8ff0\u9519\u8bef\uff0cOjbectURI \u4e0d\u5b58\u5728"
  };

  /**
   * Markers step by one except after 41, where six entries fill 41 to 46. The table therefore ends
   * at marker 54 with 55 entries.
   */
  public static final String[] FILE_MANAGER_TEXTS = new String[]{
    /* 0 */
    "\u6587\u4ef6\u7cfb\u7edf",
    /* 1*/
    "\u0421\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u044c \u0433\u0434\u0435?",
    /* 2*/
    "\u83dc\u5355",
    /* 3*/
    "\u6253\u5f00",
    /* 4*/
    "\u5220\u9664",
    /* 5*/
    "\u590d\u5236",
    /* 6*/
    "\u7c98\u8d34",
    /* 7*/
    "\u91cd\u547d\u540d",
    /* 8*/
    "\u64cd\u4f5c",
    /* 9*/
    "\u5c5e\u6027",
    /* 10*/
    "\u4f4d\u7f6e",
    /* 11*/
    "\u5927\u5c0f",
    /* 12*/
    "\u4fee\u6539\u65f6\u95f4",
    /* 13*/
    "\u53ef\u8bfb",
    /* 14*/
    "\u53ef\u5199",
    /* 15*/
    "\u9690\u85cf",
    /* 16*/
    "\u540d\u5b57",
    /* 17*/
    "\u590d\u5236\u6210\u529f,\u9009\u62e9\u6587\u4ef6\u5939\u7c98\u8d34.",
    /* 18*/
    "\u8bf7\u5148\u590d\u5236\u6587\u4ef6!",
    /* 19*/
    "\u9009\u62e9\u76ee\u5f55",
    /* 20*/
    "\u9000\u51fa",
    /* 21*/
    "\u9009\u62e9\u6587\u4ef6",
    /* 22*/
    "\u6587\u4ef6\u64cd\u4f5c\u5931\u8d25!",
    /* 23*/
    "\u4e0b\u8f7d",
    /* 24*/
    "\u0438\u043c\u044f",
    /* 25*/
    "\u8bf7\u8f93\u5165\u6587\u4ef6\u540d",
    /* 26*/
    "\u4fdd\u5b58\u8def\u5f84",
    /* 27*/
    "\u8bf7\u9009\u62e9\u76ee\u5f55",
    /* 28*/
    "\u0421\u043a\u0430\u0447\u0430\u0442\u044c \u0432 \u0442\u0435\u043b\u0435\u0444\u043e\u043d",
    /* 29*/
    "*\u8bf7\u68c0\u67e5\u6587\u4ef6\u540d\u662f\u5426\u8fc7\u957f",
    /* 30*/
    "*\u8bf7\u68c0\u67e5\u6587\u4ef6\u540d\u662f\u5426\u5305\u542b\u7279\u6b8a\u5b57\u7b26",
    /* 31*/
    "\u6587\u4ef6\u5df2\u7ecf\u5b58\u5728,\u5982\u679c\u8981\u4fdd\u5b58,\u8bf7\u5148\u4fee\u6539\u6587\u4ef6\u540d!",
    /* 32*/
    "\u521b\u5efa\u6587\u4ef6\u5931\u8d25\uff1a",
    /* 33*/
    "\u5efa\u8bae\u4fee\u6539\u6587\u4ef6\u7ba1\u7406\u6743\u9650.",
    /* 34*/
    "\u8bf7\u5c1d\u8bd5\u5176\u4ed6\u76ee\u5f55",
    /* 35*/
    "*\u56e0\u624b\u673a\u9650\u5236\uff0cNova\u5c06\u6b64\u6587\u4ef6\u6539\u540d\u4e0b\u8f7d\uff1b",
    /* 36*/
    "\u8fdb\u5165\u5b58\u50a8\u5361\u6216\u591a\u5a92\u4f53\u8d44\u6599\u7684\u4e0b\u8f7d\u76ee\u5f55\uff0c\u5c06\u6587\u4ef6\u4e2d\u7684\u201c_\u201d\u4fee\u6539\u4e3a\u201c.\u201d\u5373\u53ef\u6b63\u5e38\u5b89\u88c5\u3002",
    /* 37*/
    "\u6210\u529f\u6dfb\u52a0\u4e0b\u8f7d\u4efb\u52a1",
    /* 38*/
    "\u6587\u4ef6\u4e0b\u8f7d\u6210\u529f",
    /* 39*/
    "\u8be5\u6587\u4ef6\u4e0d\u652f\u6301\u65ad\u70b9\u7eed\u4f20,\u6682\u505c\u540e\u5c06\u91cd\u65b0\u4e0b\u8f7d,\u662f\u5426\u7ee7\u7eed?",
    /* 40*/
    "\u6b63\u5728\u4e0b\u8f7d\u6587\u4ef6,\u60a8\u786e\u5b9a\u8981\u9000\u51fa\u5417?",
    /* 41*/
    "\u56fe\u50cf", "\u97f3\u4e50", "\u94c3\u58f0", "\u7167\u7247", "\u89c6\u9891", "\u64a4\u9500\u5df2\u9009",
    /* 47*/
    "\u4fdd\u5b58\u7f51\u9875", "\u5df2\u4fdd\u5b58\u7f51\u9875",
    /* 49*/
    "*\u6e29\u99a8\u63d0\u793a*",
    /* 50*/
    "*\u90e8\u5206\u624b\u673a\u9650\u5236\u6587\u4ef6\u540d\u4e0d\u80fd\u8fc7\u957f",
    /* 51*/
    "*\u90e8\u5206\u624b\u673a\u9650\u5236\u6587\u4ef6\u540d\u4e0d\u80fd\u4e3a\u4e2d\u6587",
    /* 52*/
    "*\u90e8\u5206\u624b\u673a\u9650\u5236\u6587\u4ef6\u540d\u4e2d\u4e0d\u80fd\u542b\u6709\u7279\u6b8a\u5b57\u7b26",
    /* 53*/
    "*\u8bf7\u786e\u8ba4\u4fdd\u5b58\u8def\u5f84\u975e\u6839\u76ee\u5f55",
    /* 54*/
    "\u4fdd\u5b58\u6210\u529f,\u5728\"\u83dc\u5355/\u6253\u5f00/\u5df2\u4fdd\u5b58\u7f51\u9875\"\u4e2d\u6253\u5f00"
  };

  /**
   * Forty-four entries, one per marker from 0 to 43. Index 14 is a filler, so it must stay for the
   * later markers to remain correct.
   */
  public static final String[] DOWNLOAD_MANAGER_TEXTS = new String[]{
    /* 0 */
    "\u7a97\u53e3\u5207\u6362",
    /* 1*/
    "\u9000\u51fa\u7ba1\u7406",
    /* 2*/
    "\u4e0b\u8f7d\u7ba1\u7406",
    /* 3*/
    "\u6682\u505c\u4e0b\u8f7d",
    /* 4*/
    "\u7ee7\u7eed\u4e0b\u8f7d",
    /* 5*/
    "\u91cd\u65b0\u4e0b\u8f7d",
    /* 6*/
    "\u5220\u9664\u4efb\u52a1",
    /* 7*/
    "\u7b49\u5f85",
    /* 8*/
    "\u6682\u505c",
    /* 9*/
    "\u5b8c\u6210",
    /* 10*/
    "\u9519\u8bef",
    /* 11*/
    "\u5220\u9664\u6e90\u6587\u4ef6",
    /* 12*/
    "\u5df2\u7ecf\u4e0b\u8f7d\u4efb\u52a1",
    /* 13*/
    "\u6b63\u5728\u4e0b\u8f7d\u4efb\u52a1",
    /* 14*/
    "",
    /* 15*/
    "\u8be6\u7ec6\u4fe1\u606f",
    /* 16*/
    "\u4fdd\u5b58\u8def\u5f84",
    /* 17*/
    "\u6587\u4ef6\u5927\u5c0f",
    /* 18*/
    "\u5df2\u7ecf\u4e0b\u8f7d",
    /* 19*/
    "\u901f\u5ea6",
    /* 20*/
    "\u6587\u4ef6\u7ba1\u7406",
    /* 21*/
    "\u652f\u6301\u65ad\u70b9\u7eed\u4f20",
    /* 22*/
    "\u5220\u9664\u5168\u90e8",
    /* 23*/
    "\u521b\u5efa\u6587\u4ef6\u5931\u8d25",
    /* 24*/
    "\u4e0a\u4f20",
    /* 25*/
    "\u78c1\u76d8\u7a7a\u95f4\u4e0d\u8db3",
    /* 26*/
    "\u5269\u4f59",
    /* 27*/
    "\u65b0\u5efa\u4e0b\u8f7d",
    /* 28*/
    "\u041d\u0435 \u0441\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u043e",
    /* 29*/
    "\u0421\u043a\u0430\u0447\u0430\u043d\u043e",
    /* 30*/
    "\u5168\u90e8\u5f00\u59cb",
    /* 31*/
    "\u5168\u90e8\u6682\u505c",
    /* 32*/
    "Nova\u6d4f\u89c8\u5668",
    /* 33*/
    "\u81ea\u5e26\u6d4f\u89c8\u5668",
    /* 34*/
    "\u4e3b\u9898\u6587\u4ef6\u5df2\u4e0b\u8f7d\u5b8c\u6210\uff0c\u662f\u5426\u5b89\u88c5?",
    /* 35*/
    "\u5b89\u88c5\u4e3b\u9898",
    /* 36*/
    "\u4e3b\u9898\u6587\u4ef6\u5df2\u4e0b\u8f7d\u5b8c\u6210\uff0c\u8bf7\u5230\u4e0b\u8f7d\u7ba1\u7406\u5b89\u88c5",
    /* 37*/
    "\u5df2\u4e0b\u8f7d\u5b8c\u6210,\u662f\u5426\u6253\u5f00?",
    /* 38*/
    "\u6253\u5f00\u6587\u4ef6",
    /* 39*/
    "\u4e0b\u8f7d\u5b8c\u6210\u63d0\u793a",
    /* 40*/
    "\u4f18\u5316\u63d0\u793a",
    /* 41*/
    "\u5173\u95ed\u63d0\u793a",
    /* 42*/
    "\u5f00\u542f\u63d0\u793a",
    /* 43*/
    "\u8bc4\u8bba"
  };

  /**
   * Six entries; the first is kept apart from the five that follow it only by position, so index 0
   * cannot be dropped without shifting the rest.
   */
  public static final String[] THEME_NAMES = new String[]{"\u4e3b\u9898\u6a21\u5f0f", "\u9ed1\u8272\u8bf1\u60d1", "\u7c89\u7ea2\u4f73\u4eba", "\u7ecf\u5178\u4e3b\u9898", "\u591c\u95f4\u6a21\u5f0f", "\u7ea2\u8fd0\u5f53\u5934"};

  /**
   * The table ends at marker 25 with 26 entries. Indices 21 to 23 hold three plain entries whose
   * order matches PHONE_NUMBER_URIS.
   */
  public static final String[] STARTUP_TEXTS = new String[]{
    /* 0 */
    "\u521d\u59cb\u5316",
    /* 1*/
    "Nova \u0431\u0440\u0432\u0437\u044d\u0440",
    /* 2*/
    " \u914d\u7f6e\u6570\u636e", "...",
    /* 4*/
    " \u68c0\u67e5\u66f4\u65b0", " \u66f4\u65b0\u6570\u636e\u4e2d",
    /* 6*/
    " \u8fdb\u5165Nova\u6d4f\u89c8\u5668", " \u53d6\u6d88\u64cd\u4f5c\u4e2d",
    /* 8*/
    " \u6d4b\u8bd5\u7f51\u7edc", " \u6b22\u8fce\u4f7f\u7528Nova\u6d4f\u89c8\u5668 ",
    /* 10*/
    " \u542f\u52a8\u4e2d ",
    /* 11*/
    " \u6d4b\u8bd5\u7f51\u7edc\u5b8c\u6bd5",
    /* 12*/
    "\u4e3a\u7f8e\u5316\u7f51\u9875\u663e\u793a\u6548\u679c,\u6b63\u5728\u68c0\u6d4b\u624b\u673a\u5b57\u4f53,\u8bf7\u7a0d\u5019",
    /* 13*/
    "\u7b2c", "\u6b21",
    /* 15*/
    "",
    /* 16*/
    "\u8054\u7f51\u5931\u8d25",
    /* 17*/
    "\u0416\u0434\u0451\u043c \u0441",
    /* 18*/
    "\u79fb\u52a8\u5361: ",
    /* 19*/
    "\u8054\u901a\u5361: ",
    /* 20*/
    "\u7535\u4fe1\u5361: ",
    /* 21*/
    "10086", "10010", "10000",
    /* 24*/
    "\u8bf7\u62e8\u6253",
    /* 25*/
    "\u70b9\u6b64\u8fdb\u5165\u4e3b\u9875"
  };

  /**
   * Three entries in the same order as STARTUP_TEXTS indices 21 to 23, each with the ext:tel/
   * prefix. Index i here pairs with index 21 + i there.
   */
  public static final String[] PHONE_NUMBER_URIS = new String[]{"ext:tel/10086", "ext:tel/10010", "ext:tel/10000"};

  /**
   * Nine entries; the last two are separate entries even though they begin with the same escaped
   * text, so each keeps its own index.
   */
  public static final String[] KEY_SHORTCUT_HINTS = new String[]{"\u6309'0'\u952e\u5feb\u6377\u8fdb\u5165\u4e3b\u9875", "\u6309'9'\u952e\u5feb\u901f\u524d\u8fdb", "\u6309'7'\u952e\u5feb\u901f\u540e\u9000", "\u6309'*'\u952e\u7acb\u523b\u5237\u65b0", "\u6309'1'\u952e\u65b0\u5efa\u7a97\u53e3", "\u6309'3'\u952e\u5207\u6362\u7a97\u53e3", "\u6309'#+2'\u952e\u6253\u5f00\u4e66\u7b7e", "\u6309'1'\u952e\u53ef\u65b0\u5efa\u7a97\u53e3", "\u6309'1'\u952e\u53ef\u52a0\u5165\u4e66\u7b7e"};

  /**
   * Markers run to 28, and that last group holds four entries, so the table has 32 entries and
   * ends at index 31.
   */
  public static final String[] TOOLBAR_LABELS = new String[]{
    /* 0 */
    "\u8fd4\u56de\u4e3b\u9875",
    /* 1*/
    "\u5feb\u6377\u83dc\u5355", "\u5411\u4e0a\u79fb\u52a8", "\u591a\u7a97\u53e3\u5207\u6362", "\u4e0a\u7ffb\u9875/\u5de6\u79fb\u52a8", "\u786e\u8ba4",
    /* 6*/
    "\u4e0b\u7ffb\u9875/\u53f3\u79fb\u52a8", "\u540e\u9000", "\u5411\u4e0b\u79fb\u52a8", "\u524d\u8fdb",
    /* 10*/
    "\u5237\u65b0",
    /* 11*/
    "\u041d\u0430\u043f\u0438\u0448\u0438\u0442\u0435 \u0441\u0441\u044b\u043b\u043a\u0443 URL",
    /* 12*/
    "\u7a97\u53e3-\u65b0\u5efa\u540e\u53f0",
    /* 13*/
    "\u041b\u044e\u0431\u0438\u043c\u044b\u0435",
    /* 14*/
    "\u7a97\u53e3-\u4e0a\u4e00\u4e2a", "\u52a0\u5165\u4e66\u7b7e", "\u5feb\u6377\u641c\u7d22", "\u7a97\u53e3-\u5173\u95ed\u5f53\u524d",
    /* 18*/
    "\u6587\u4ef6\u7ba1\u7406", "\u590d\u5236", "\u9875\u9996/\u9875\u5c3e",
    /* 21*/
    "\u65e0\u56fe\u5207\u6362", "\u5207\u6362\u5168\u5c4f", "\u7cfb\u7edf\u8bbe\u7f6e", "\u5f39\u51fa\u83dc\u5355", "\u9875\u9762\u5c5e\u6027", "\u6e05\u9664\u8bb0\u5f55", "\u4e0b\u8f7d\u7ba1\u7406",
    /* 28*/
    "\u4e3b\u9898\u5207\u6362", "\u6a2a\u5c4f\u5207\u6362", "\u4fdd\u5b58\u56fe\u7247", "\u6253\u5f00\u9884\u8bfb\u94fe\u63a5"
  };

  /**
   * Two entries, read by position like the other tables.
   */
  public static final String[] PAGE_NOT_FOUND_TEXTS = {"\u627e\u4e0d\u5230\u7f51\u9875", "\u7f51\u9875\u53ef\u80fd\u6682\u65f6\u51fa\u73b0\u6545\u969c\uff0c\u4e5f\u53ef\u80fd\u5df2\u6c38\u4e45\u79fb\u81f3\u67d0\u4e2a\u65b0\u7684\u7f51\u7edc\u5730\u5740\u3002"};

  /**
   * Seven entries, indices 0 to 6, each marked inline.
   */
  public static final String[] DOWNLOAD_COMPLETE_MESSAGES = {/* 0 */
      "\u4e0b\u8f7d\u5b8c\u6210",
      /* 1*/
      "\u4e0b\u8f7d\u5b8c\u6210\uff01\u6587\u4ef6\u5b89\u5168\uff0c\u662f\u5426\u73b0\u5728\u5b89\u88c5\u6b64\u6587\u4ef6\uff1f",
      /* 2*/
      "\u4e0b\u8f7d\u5b8c\u6210\uff01\u6b64\u5b89\u88c5\u6587\u4ef6\u6709\u98ce\u9669\uff0c\u662f\u5426\u53bb\u4e0b\u8f7d\u5217\u8868\u67e5\u770b\uff1f",
      /* 3 */
      "\u4e0b\u8f7d\u5b8c\u6210\uff01\u6587\u4ef6\u5b89\u5168\u72b6\u51b5\u672a\u77e5\uff0c\u662f\u5426\u73b0\u5728\u5b89\u88c5\u6b64\u6587\u4ef6\uff1f",
      /* 4 */
      "\u4e0b\u8f7d\u5b8c\u6210\uff0c\u662f\u5426\u5b89\u88c5\u6b64\u6587\u4ef6\uff1f",
      /* 5 */
      "\u4e0b\u8f7d\u5b8c\u6210\uff0c\u662f\u5426\u6253\u5f00\u6587\u4ef6\uff1f",
      /* 6*/
      "\u4e0b\u8f7d\u5b8c\u6210\uff01"};

  /**
   * Seven entries, indices 0 to 6; positions 4 to 6 are separate entries even where their escaped
   * text overlaps.
   */
  public static final String[] BOOKMARK_ADD_TEXTS = {/* 0 */
      "\u6807\u9898\uff1a",
      /* 1 */
      "\u7f51\u5740\uff1a",
      /* 2 */
      "\u4ece\u4e66\u7b7e\u9009\u62e9",
      /* 3 */
      "\u4ece\u5386\u53f2\u9009\u62e9",
      /* 4 */
      "\u60a8\u5df2\u91cd\u590d\u6dfb\u52a0\uff0c\u64cd\u4f5c\u5931\u8d25",
      /* 5 */
      "\u6807\u9898\u6216\u7f51\u5740\u4e0d\u80fd\u4e3a\u7a7a",
      /* 6 */
      "\u64cd\u4f5c\u5931\u8d25"};

  /**
   * Four entries, indices 0 to 3.
   */
  public static final String[] PAYMENT_TEXTS = {/* 0 */
      "\u652f\u4ed8\u7ed3\u679c",
      /* 1 */
      "\u6b63\u5728\u8df3\u8f6c\uff0c\u8bf7\u7a0d\u5019...",
      /* 2 */
      "\u70b9\u51fb ",
      /* 3 */
      "\u9a6c\u4e0a\u8fdb\u5165"
  };

  /**
   * screenManager is set at the start of initialize and is used by onInit on every later call.
   */
  public MenuController screenManager = null;
  /**
   * Set by onStart and cleared in onInit's resume branch. It has no effect on the first onInit,
   * which runs initialize whatever its value.
   */
  public boolean paused = false;
  /**
   * Starts true and is cleared on the first onInit, so initialize runs at most once per instance.
   */
  public boolean firstStart = true;
  /**
   * resumeCurrent is read only in onInit, where it selects which screen comes back after a
   * pause.
   */
  public boolean resumeCurrent = false;
  /**
   * Copy of the version check made in initialize. It stays false if initialize stops or fails
   * before reaching that check.
   */
  public boolean versionChanged = false;
  /**
   * Created inside initialize and never set back to null here. onInit tests whether its state is 1
   * to decide whether to bring it back on resume.
   */
  public LoadingPage startPage = null;
  /**
   * Host hooks, possibly null. When null, initialize skips every running check and the onInitStart
   * notice and runs straight through.
   */
  public BrowserCallback callback = null;

  public BrowserApp() {
    // Publishes this object through the static field as soon as it is constructed, before any
    // lifecycle call has run.
    instance = this;
  }

  // Runs the first-start setup; stops early whenever the callback reports it is no longer running.
  private void initialize() {
    try {
      // Both shared objects are created before the first running check. Even an immediate early
      // return therefore leaves screenManager and the static mainWindow set for onInit, setActive
      // and the finally block.
      screenManager = MenuController.getInstance(this);
      mainWindow = new BrowserController(this);
      if (callback != null && !callback.isRunning()) {
        return;
      }
      if (callback != null) {
        // The host is told setup has begun and handed to the controller only when it exists. The
        // controller is given the callback again just before reload.
        callback.onInitStart();
        mainWindow.setHost(callback);
      }
      mainWindow.loadChannelName();
      boolean firstRun;
      // firstRun is the negation of AppConfig.hasRecords: no stored records means a first run.
      if (!AppConfig.hasRecords()) {
        firstRun = true;
      } else {
        firstRun = false;
      }
      // The version check result is kept in three places. The local gates the setup stages below,
      // the field keeps it on this object, and the startup page gets its own copy further down.
      boolean changed = SetupHelper.isVersionChanged(BrowserController.appVersion);
      versionChanged = changed;
      startPage = new LoadingPage(this);
      startPage.setHost(callback);
      // The startup screen is made current before the setup stages run. State 1 is the value
      // onInit tests on a resume with resumeCurrent set, to decide that this screen should be
      // shown again.
      screenManager.setCurrent((Panel) startPage);
      startPage.setState(1);
      if (callback != null && !callback.isRunning()) {
        return;
      }
      if (startPage != null) {
        startPage.versionChanged = changed;
      }
      // The four stages run only when firstRun or changed is true, in the fixed order prepare,
      // reset, update, install, with a running check between each. If the host stops between two
      // stages, the later ones are skipped. Because firstStart is already false, onInit never
      // retries them.
      if (firstRun || changed) {
        SetupHelper.prepare(false);
      }
      if (callback != null && !callback.isRunning()) {
        return;
      }
      if (firstRun || changed) {
        SetupHelper.reset();
      }
      if (callback != null && !callback.isRunning()) {
        return;
      }
      if (firstRun || changed) {
        SetupHelper.update(false);
      }
      if (callback != null && !callback.isRunning()) {
        return;
      }
      if (firstRun || changed) {
        // install receives firstRun itself, so a version change on an existing install passes
        // false here while still reaching this stage.
        SetupHelper.install(this, firstRun);
      }
      // Unlike the stages, this record check runs on every start. A negative result ends the app
      // through exitApp and returns, and the finally block still calls finishInit afterwards.
      if (mainWindow.checkRecord(AppConfig.recordNames[0], 5) < 0) {
        exitApp();
        return;
      }
      if (callback != null && !callback.isRunning()) {
        return;
      }
      if (firstRun || changed) {
        // resetState runs after the record check and before reload, so on a first run or version
        // change the controller reloads from the reset state.
        mainWindow.resetState();
      }
      // Repeated without a null test, so the controller receives the current callback value, null
      // included, just before reload.
      mainWindow.setHost(callback);
      // reload receives both flags, so the controller can tell a first run from a version change.
      // The task scheduler is started only after the controller has started.
      mainWindow.reload(firstRun, changed);
      new TaskThread(1, null).start();
      if (callback == null) {
        return;
      }
      if (callback.isRunning()) {
        return;
      }
    } catch (Throwable e) {
      screenManager.setCurrent(mainWindow);
      if (startPage != null) {
        startPage.setState(99);
      }
      return;
    } finally {
      // Runs on every exit from the try: each early return, the exitApp path, the catch path and
      // normal completion, whenever mainWindow holds a controller.
      if (mainWindow != null) {
        mainWindow.finishInit();
      }
    }
  }

  private void releaseSetup() {
    SetupHelper.release();
  }

  /**
   * Reaches the same shutdown call as exitApp, but without its null guard. Calling it before the
   * first onInit has run initialize would dereference a null controller.
   */
  @Override
  public void setActive(boolean unconditional) {
    mainWindow.shutdown();
  }

  /**
   * Ends the application: the controller saves its state and closes the activity.
   */
  public void exitApp() {
    // The null guard lets this be called before initialize has created the controller, in which
    // case it does nothing.
    if (mainWindow != null) {
      mainWindow.shutdown();
    }
  }

  /**
   * Only a callback set before the first onInit takes part in initialize. A later call replaces
   * this field, but the controller and startup page keep the reference they were given during
   * setup.
   */
  public void setCallback(BrowserCallback callback) {
    this.callback = callback;
  }

  public BrowserCallback getCallback() {
    return callback;
  }

  @Override
  public void onInit() {
    // firstStart is cleared before initialize runs. A second onInit call therefore never repeats
    // setup, even if initialize returned early or failed.
    if (firstStart) {
      firstStart = false;
      initialize();
    } else if (paused) {
      // With resumeCurrent set, the screen shown on resume is chosen in this order: the startup
      // screen if it is still in state 1, then the current panel if it exists and is not a
      // LoadingPage, and otherwise the main window.
      if (resumeCurrent) {
        if (startPage != null && startPage.state == 1) {
          screenManager.setCurrent((Panel) startPage);
        } else if (screenManager.getCurrentItem() != null && !(screenManager.getCurrentItem() instanceof LoadingPage)) {
          // Passes the panel that is already current back to setCurrent. A non-startup screen the
          // user was on therefore stays selected instead of being replaced by the main window.
          screenManager.setCurrent(screenManager.getCurrentItem());
        } else {
          screenManager.setCurrent(mainWindow);
        }
      } else if (startPage != null) {
        screenManager.setCurrent((Panel) startPage);
      }
      // The flag is cleared on every resume path, so the next onInit without an intervening
      // onStart takes the plain main-window branch.
      paused = false;
    } else {
      // An onInit call that is neither the first one nor a resume after a pause always shows the
      // main window.
      screenManager.setCurrent(mainWindow);
    }
  }

  /**
   * Repeated calls simply leave paused true; only the resume branch of onInit clears it.
   */
  @Override
  public void onStart() {
    // Pausing only records the fact. Screens are chosen again in onInit when the app resumes.
    paused = true;
  }
}
