/*
 * Keeps usage counters in three in-memory tables keyed by short code strings, each value an int
 * pair holding a live count and a count moved out for reporting. increment and decrement change
 * live counts. collectStats moves table 1's live counts into the second slot and emits name/value
 * pairs, after which flushAll adds them back or expireStats discards them. saveStats and loadStats
 * persist the live counts of all three tables and the time of the first counted event in one
 * binary file. saveState and readSavedState keep a single program-state byte in a separate file.
 * saveStats, increment, decrement and collectStats are synchronized on the class; the other
 * methods are not.
 */
package app.dialog;

import com.uc.browser2.AppConfig;
import com.uc.browser2.BrowserController;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class StatStore {
  /**
   * Byte codes for saveState; readSavedState hands back whichever byte was stored, or -1 when the
   * file is missing or cannot be read.
   */
  public static final byte stateNone = 0;
  public static final byte stateSaved = 1;
  public static final byte stateLoaded = 2;
  public static final String statFileName = "StatData";
  public static final String stateFileName = "ProgramState";
  /**
   * Three tables mapping a key string to int[2]: slot 0 is the live count, and slot 1 holds the
   * count moved out by collectStats until settleCounts either drops it (mode 0) or adds it back
   * (mode 1). Only table 1 is reported by collectStats and starts the clock in increment; table 2
   * is settled or cleared on every expireStats call, not only after a day.
   */
  public static Object[] statTables = {
      new Hashtable(), 
      new Hashtable(), 
      new Hashtable() };
  /**
   * Milliseconds of the first counted event since the last reset, with 0 meaning none; stored
   * after table 0 in the stats file. Because 0 makes the elapsed time in expireStats equal to the
   * current time, a zero value always counts as expired.
   */
  public static long firstStatTime = 0L;
  /**
   * Key codes are matched by exact string, both in the tables and against entries read back by
   * loadStats, so changing a value leaves counts already saved under the old code stored apart
   * from the new one.
   */
  public static String keyA01 = "a01";
  public static String statOpenNavigation = "a02";
  public static String statAddBookmark = "a30";
  public static String statItem10090 = "a04";
  public static String statItem10095 = "a06";
  public static String keyA16 = "a16";
  public static String keyA17 = "a17";
  public static String statSkinMode = "a18";
  public static String statPicQuality = "a15";
  public static String keyA12 = "a12";
  public static String statDownload = "a24";
  public static String statFileMaintain = "a46";
  public static String statOffline = "a26";
  public static String statItem10126 = "a32";
  public static String statNightMode = "a33";
  public static String statPageUpDown = "a39";
  public static String statExit = "a40";
  public static String statItem10148 = "a38";
  public static String statTopItem = "a34";
  public static String statSetting = "a45";
  public static String OPEN_LINK = "a51";
  public static String DOWNLOAD_LINK = "a81";
  public static String KEY_NETWORK_CHECK = "a47";
  public static String browserModelZeroKey = "a97";
  public static String browserModelTwoKey = "a82";
  public static String keyA75 = "a75";
  public static String keyA102 = "a102";
  public static String keyA103 = "a103";
  public static String keyC04 = "c04";
  public static String keyC15 = "c15";
  public static String keyC08 = "c08";
  public static String keyC09 = "c09";
  public static String keyC10 = "c10";
  public static String keyC13 = "c13";
  public static String keyC24 = "c24";
  public static String keyDownloadManager = "c27";
  public static String keyC28 = "c28";
  public static String keyScn0 = "scn_0";
  public static String keyScn1 = "scn_1";
  public static String keyScn2 = "scn_2";
  public static String keySkn0 = "skn_0";
  public static String keySkn2 = "skn_2";
  public static String keyNet0 = "net_0";
  public static String keyNet2 = "net_2";
  public static String keyNet5 = "net_5";
  public static String keyNet6 = "net_6";
  public static String keyNet3 = "net_3";
  public static String keyNet99 = "net_99";
  public static String keyLsc0 = "lsc_0";
  public static String keyRdm0 = "rdm_0";
  public static String keyRdm1 = "rdm_1";
  public static String keyCol2 = "col_2";
  public static String keyCol3 = "col_3";
  public static String keyRom0 = "rom_0";
  public static String keyRom1 = "rom_1";
  public static String keyRom2 = "rom_2";
  public static String keyRom3 = "rom_3";
  public static String keyRom4 = "rom_4";
  public static String keyRom5 = "rom_5";
  public static String keyRom99 = "rom_99";
  public static String keySpz0 = "spz_0";
  public static String keySpz1 = "spz_1";
  public static String rateYesKey = "uc-rate-yes";
  public static String rateNoKey = "uc-rate-no";
  public static String key101 = "101";
  /**
   * Limits key101 to one increment per process run; nothing in this class resets it, so clearAll
   * does not re-enable it.
   */
  private static boolean customSeen = false;
  public static String key200 = "200";
  public static String key201 = "201";
  public static String key202 = "202";
  public static String key203 = "203";
  public static String key301 = "301";
  /**
   * The same once-per-run limit, applied to key301.
   */
  private static boolean inputSeen = false;
  /**
   * Table 1 keys under which smoothStats keeps the running averages wt1, wt3, mt1 and mt3, their
   * event counts and the failure total; collectStats prints the four averages divided by 100.
   */
  public static String waitTime1 = "wt1";
  public static String waitTime3 = "wt3";
  public static String waitCount = "wcount";
  public static String musicTime1 = "mt1";
  public static String musicTime3 = "mt3";
  public static String musicCount = "mcount";
  public static String failConnectCount = "failconnectcount";
  public static String inKey = "in";
  public static String boKey = "bo";
  public static String prKey = "pr";
  public static String hiKey = "hi";
  /**
   * Every file name passed to these methods is appended directly to this fixed directory, so names
   * must be bare file names.
   */
  private static String baseDir = "/data/data/com.uc.browser/files/j2me/";

  /**
   * Resolves the snapshot in slot 1 of every entry. Mode 0 discards it: entries whose live count
   * is 0 are removed, and the others keep their live count with slot 1 zeroed. Mode 1 restores it,
   * so {2, 5} becomes {7, 0}. Any other mode leaves the table untouched.
   */
  public static final void settleCounts(Hashtable table, int mode) {
    Enumeration keys = table.keys();

    while(keys.hasMoreElements()) {
      String key = (String)keys.nextElement();
      int[] counts = (int[])table.get(key);
      if(mode == 0) {
        if(counts[0] == 0) {
          table.remove(key);
        } else {
          counts[1] = 0;
        }
      } else if(1 == mode) {
        counts[0] += counts[1];
        counts[1] = 0;
      }
    }

  }

  /**
   * Once more than 86400000 ms (one day) has passed since firstStatTime, every table is cleared
   * when discard is true or settled with mode 0 otherwise. The clock then resets to 0 so that the
   * next table 1 increment restarts it. Table 2 is handled the same way afterwards on every call,
   * whatever its age.
   */
  public static void expireStats(boolean discard) {
    if(System.currentTimeMillis() - firstStatTime > 86400000L) {
      for(int i = 0; i < statTables.length; ++i) {
        if(true == discard) {
          ((Hashtable)statTables[i]).clear();
        } else {
          settleCounts((Hashtable)statTables[i], 0);
        }
      }

      firstStatTime = 0L;
    }

    if(true == discard) {
      ((Hashtable)statTables[2]).clear();
    } else {
      settleCounts((Hashtable)statTables[2], 0);
    }

  }

  /**
   * Overwrites ProgramState with the single state byte; recreate deletes the old file first. Any
   * I/O failure returns silently, so the caller cannot tell whether the byte was written.
   */
  public static void saveState(byte state, boolean recreate) {
    File file = new File(baseDir + "ProgramState");
    if(true == recreate && file.exists()) {
      file.delete();
    }

    DataOutputStream out = null;
    FileOutputStream fileOut = null;

    try {
      if(!file.exists()) {
        file.createNewFile();
      }

      fileOut = new FileOutputStream(file);
      out = new DataOutputStream(fileOut);
      out.writeByte(state);
    } catch (Exception e) {
      return;
    } finally {
      if(fileOut != null) {
        try {
          fileOut.close();
        } catch (Exception e) {
          ;
        }
      }

      if(out != null) {
        try {
          out.close();
        } catch (Exception e) {
          ;
        }
      }

    }

  }

  /**
   * Reads the layout saveStats writes: a UTF version header that is read but not compared, then
   * for each table an int entry count followed by that many UTF key and int count pairs, with
   * firstStatTime as a long after table 0. Loaded entries replace same-named entries already
   * present and start with slot 1 at 0. A truncated or corrupt file stops the read silently,
   * leaving the tables filled up to the point of failure.
   */
  public static void loadStats(String fileName) {
    File file = new File(baseDir + fileName);
    if(file.exists()) {
      DataInputStream in = null;
      FileInputStream fileIn = null;

      try {
        fileIn = new FileInputStream(file);
        in = new DataInputStream(fileIn);

        // An unreadable header ends the load before any table is touched; the finally block still
        // closes both streams.
        try {
          in.readUTF();
        } catch (Exception e) {
          return;
        }

        for(int i = 0; i < statTables.length; ++i) {
          for(int remaining = in.readInt(); remaining > 0; --remaining) {
            ((Hashtable)statTables[i]).put(in.readUTF(), new int[]{in.readInt(), 0});
          }

          if(i == 0) {
            firstStatTime = in.readLong();
          }
        }
      } catch (Exception e) {
        ;
      } finally {
        if(fileIn != null) {
          try {
            fileIn.close();
          } catch (Exception e) {
            ;
          }
        }

        if(in != null) {
          try {
            in.close();
          } catch (Exception e) {
            ;
          }
        }

      }

    }
  }

  /**
   * Keys already reported through the custom and inputbox summary strings, which collectStats
   * therefore does not list one by one.
   */
  private static boolean isCountedKey(String key) {
    return key101.equals(key) || key200.equals(key) || key201.equals(key) || key202.equals(key) || key203.equals(key) || key301.equals(key) || inKey.equals(key) || boKey.equals(key) || prKey.equals(key) || hiKey.equals(key);
  }

  /**
   * Keys stored as hundredths; collectStats prints them as value / 100.0F, so 250 becomes "2.5".
   */
  private static boolean isRateKey(String key) {
    return waitTime1.equals(key) || waitTime3.equals(key) || musicTime1.equals(key) || musicTime3.equals(key);
  }

  public static boolean fileExists(String fileName) {
    File file = new File(baseDir + fileName);
    return file.exists();
  }

  public static void deleteFile(String fileName) {
    File file = new File(baseDir + fileName);
    if(file.exists()) {
      file.delete();
    }

  }

  /**
   * Merges one batch of samples into running figures kept in table 1 and returns the merged array.
   * Indices 2 and 5 are event counts added to the stored counts. Indices 0 and 1 are combined with
   * the stored averages, weighted by the old count over index 2's new total, and indices 3 and 4
   * likewise over index 5's. Index 6 is added to the stored failure total, and indices from 7 up
   * are copied unchanged. Arrays shorter than 7 are returned as is, without touching the table.
   */
  public static int[] smoothStats(int[] samples) {
    if(samples.length < 7) {
      return samples;
    } else {
      Hashtable table = (Hashtable)statTables[1];
      int[] result = new int[samples.length];
      int oldWaitCount = 0;
      if(table.containsKey(waitCount)) {
        oldWaitCount = ((int[])table.get(waitCount))[0];
      }

      // The new total is computed before the averages because it is their divisor. For example, a
      // stored wt1 of 100 with count 4, plus a batch with samples[0]=400 and samples[2]=2, gives a
      // total of 6 and wt1 = (100*4+400)/6 = 133 by integer division.
      result[2] = samples[2] + oldWaitCount;
      table.put(waitCount, new int[]{result[2], 0});
      if(table.containsKey(waitTime1)) {
        // A zero total would divide by zero, so 1 is used instead, which leaves the numerator
        // itself as the result.
        result[0] = (((int[])table.get(waitTime1))[0] * oldWaitCount + samples[0]) / (result[2] == 0?1:result[2]);
      } else {
        result[0] = samples[0] / (result[2] == 0?1:result[2]);
      }

      table.put(waitTime1, new int[]{result[0], 0});
      if(table.containsKey(waitTime3)) {
        result[1] = (((int[])table.get(waitTime3))[0] * oldWaitCount + samples[1]) / (result[2] == 0?1:result[2]);
      } else {
        result[1] = samples[1] / (result[2] == 0?1:result[2]);
      }

      table.put(waitTime3, new int[]{result[1], 0});
      int oldMusicCount = 0;
      if(table.containsKey(musicCount)) {
        oldMusicCount = ((int[])table.get(musicCount))[0];
      }

      result[5] = samples[5] + oldMusicCount;
      table.put(musicCount, new int[]{result[5], 0});
      if(table.containsKey(musicTime1)) {
        result[3] = (((int[])table.get(musicTime1))[0] * oldMusicCount + samples[3]) / (result[5] == 0?1:result[5]);
      } else {
        result[3] = samples[3] / (result[5] == 0?1:result[5]);
      }

      table.put(musicTime1, new int[]{result[3], 0});
      if(table.containsKey(musicTime3)) {
        result[4] = (((int[])table.get(musicTime3))[0] * oldMusicCount + samples[4]) / (result[5] == 0?1:result[5]);
      } else {
        result[4] = samples[4] / (result[5] == 0?1:result[5]);
      }

      table.put(musicTime3, new int[]{result[4], 0});
      result[6] = samples[6];
      if(table.containsKey(failConnectCount)) {
        result[6] += ((int[])table.get(failConnectCount))[0];
      }

      table.put(failConnectCount, new int[]{result[6], 0});

      for(int i = samples.length - 1; i > 6; --i) {
        result[i] = samples[i];
      }

      return result;
    }
  }

  /**
   * Writes the app version string, then each table's size and its key/live-count pairs, with
   * firstStatTime after table 0, which is the layout loadStats reads. Slot 1 is not written, so a
   * count moved out by collectStats and not yet restored is absent from the file. Returns false on
   * any I/O failure and true otherwise.
   */
  public static synchronized boolean saveStats(String fileName, boolean recreate) {
    File file = new File(baseDir + fileName);
    if(true == recreate && file.exists()) {
      file.delete();
    }

    // Creates the directory on first save; without it, opening the FileOutputStream would fail.
    file.getParentFile().mkdirs();

    DataOutputStream out = null;
    FileOutputStream fileOut = null;

    try {
      fileOut = new FileOutputStream(file);
      out = new DataOutputStream(fileOut);
      out.writeUTF(BrowserController.appVersion);

      for(int i = 0; i < statTables.length; ++i) {
        Hashtable table = (Hashtable)statTables[i];
        out.writeInt(table.size());
        Set keySet = table.keySet();
        Iterator keys = keySet.iterator();

        while(keys.hasNext()) {
          String key = (String)keys.next();
          int[] counts = (int[])table.get(key);
          out.writeUTF(key);
          out.writeInt(counts[0]);
        }

        if(i == 0) {
          out.writeLong(firstStatTime);
        }
      }
    } catch (Exception e) {
      return false;
    } finally {
      if(fileOut != null) {
        try {
          fileOut.close();
        } catch (Exception e) {
          ;
        }
      }

      if(out != null) {
        try {
          out.close();
        } catch (Exception e) {
          ;
        }
      }

    }

    return true;
  }

  /**
   * Adds one to the live count of key in the table at tableIndex, creating {1, 0} for a new key.
   * Calls for table 0, or made while AppConfig.statLevel is 0, are ignored.
   */
  public static final synchronized void increment(int tableIndex, String key) {
    if(0 != tableIndex && 0 != AppConfig.statLevel) {
      if(key101.equals(key)) {
        if(customSeen) {
          return;
        }

        customSeen = true;
      }

      if(key301.equals(key)) {
        if(inputSeen) {
          return;
        }

        inputSeen = true;
      }

      Hashtable table = (Hashtable)statTables[tableIndex];
      int[] counts;
      if(table.containsKey(key)) {
        counts = (int[])table.get(key);
        ++counts[0];
      } else {
        counts = new int[]{1, 0};
        table.put(key, counts);
      }

      // Only table 1 can reach here with tableIndex < 2, so the first table 1 event starts the
      // one-day window that expireStats checks.
      if(tableIndex < 2 && 0L == firstStatTime) {
        firstStatTime = System.currentTimeMillis();
      }

    }
  }

  /**
   * Lowers an existing live count by one without checking it against zero; absent keys are not
   * created. Unlike increment, it accepts table 0 and ignores the once-per-run flags.
   */
  public static final synchronized void decrement(int tableIndex, String key) {
    if(0 != AppConfig.statLevel) {
      Hashtable table = (Hashtable)statTables[tableIndex];
      if(table.containsKey(key)) {
        int[] counts = (int[])table.get(key);
        --counts[0];
      }

    }
  }

  /**
   * Appends String[] {name, value} pairs for table 1 to entries, adding nothing when the table is
   * empty. Each live count is moved into slot 1 and zeroed, overwriting any earlier snapshot;
   * flushAll later restores these counts, or expireStats drops them through settleCounts mode 0.
   */
  public static synchronized void collectStats(Vector entries) {
    Hashtable table = (Hashtable)statTables[1];
    if(table != null && !table.isEmpty()) {
      // The two summaries are built before the loop because they read slot 0, which the loop
      // zeroes.
      entries.add(new String[]{"custom", buildCustomSummary()});
      entries.add(new String[]{"inputbox", buildInputSummary()});
      Set keySet = table.keySet();
      Iterator keys = keySet.iterator();

      while(keys.hasNext()) {
        String key = (String)keys.next();
        int[] counts = (int[])table.get(key);
        counts[1] = counts[0];
        counts[0] = 0;
        // Summary keys are still moved to slot 1 but get no entry of their own.
        if(!isCountedKey(key)) {
          String value;
          if(isRateKey(key)) {
            value = String.valueOf((float)counts[1] / 100.0F);
            entries.addElement(new String[]{key, value});
          } else {
            value = String.valueOf(counts[1]);
            entries.addElement(new String[]{key, value});
          }
        }
      }
    }

  }

  /**
   * Adds each snapshot back into its live count, in all three tables, through settleCounts mode 1.
   */
  public static final void flushAll() {
    for(int i = 0; i < statTables.length; ++i) {
      settleCounts((Hashtable)statTables[i], 1);
    }

  }

  /**
   * Drops every entry and resets the clock; the once-per-run flags stay set.
   */
  public static final void clearAll() {
    for(int i = 0; i < statTables.length; ++i) {
      ((Hashtable)statTables[i]).clear();
    }

    firstStatTime = 0L;
  }

  /**
   * Table 2 is not checked, so entries held only there still count as empty.
   */
  public static final boolean isStatsEmpty() {
    return true == ((Hashtable)statTables[0]).isEmpty() && true == ((Hashtable)statTables[1]).isEmpty();
  }

  /**
   * Formats live counts as "in:3;bo:0;hi:1;pr:0;" in that fixed order, using 0 for absent keys.
   */
  public static String buildInputSummary() {
    StringBuffer buffer = new StringBuffer();
    Hashtable table = (Hashtable)statTables[1];
    int count = table.containsKey(inKey)?((int[])table.get(inKey))[0]:0;
    buffer.append(inKey).append(":").append(count).append(";");
    count = table.containsKey(boKey)?((int[])table.get(boKey))[0]:0;
    buffer.append(boKey).append(":").append(count).append(";");
    count = table.containsKey(hiKey)?((int[])table.get(hiKey))[0]:0;
    buffer.append(hiKey).append(":").append(count).append(";");
    count = table.containsKey(prKey)?((int[])table.get(prKey))[0]:0;
    buffer.append(prKey).append(":").append(count).append(";");
    return buffer.toString();
  }

  /**
   * Uses the same format for keys 101, 200 to 203 and 301, e.g.
   * "101:1;200:0;201:2;202:0;203:0;301:0;".
   */
  public static String buildCustomSummary() {
    StringBuffer buffer = new StringBuffer();
    Hashtable table = (Hashtable)statTables[1];
    int count = table.containsKey(key101)?((int[])table.get(key101))[0]:0;
    buffer.append(key101).append(":").append(count).append(";");
    count = table.containsKey(key200)?((int[])table.get(key200))[0]:0;
    buffer.append(key200).append(":").append(count).append(";");
    count = table.containsKey(key201)?((int[])table.get(key201))[0]:0;
    buffer.append(key201).append(":").append(count).append(";");
    count = table.containsKey(key202)?((int[])table.get(key202))[0]:0;
    buffer.append(key202).append(":").append(count).append(";");
    count = table.containsKey(key203)?((int[])table.get(key203))[0]:0;
    buffer.append(key203).append(":").append(count).append(";");
    count = table.containsKey(key301)?((int[])table.get(key301))[0]:0;
    buffer.append(key301).append(":").append(count).append(";");
    return buffer.toString();
  }

  /**
   * Returns the first byte of ProgramState, or -1 if the file is missing, empty or unreadable; the
   * finally block closes the streams before either return completes.
   */
  public static byte readSavedState() {
    File file = new File(baseDir + "ProgramState");
    if(!file.exists()) {
      return -1;
    } else {
      DataInputStream in = null;
      FileInputStream fileIn = null;

      byte state;
      try {
        fileIn = new FileInputStream(file);
        in = new DataInputStream(fileIn);
        state = in.readByte();
      } catch (Exception e) {
        return -1;
      } finally {
        if(fileIn != null) {
          try {
            fileIn.close();
          } catch (Exception e) {
            ;
          }
        }

        if(in != null) {
          try {
            in.close();
          } catch (Exception e) {
            ;
          }
        }

      }

      return state;
    }
  }
}
