/*
 * Keeps three in-memory tables of string-keyed counters, saves them to a binary file tagged with
 * the client version under a fixed data directory, and separately stores one program-state byte in
 * its own file. Each entry is an int pair: slot 0 is the live count that recordHit and recordMiss
 * change, and slot 1 holds what collectStats last moved out of table 1. After collectStats,
 * rollStats adds slot 1 back into slot 0, while updateTable mode 0 (reached through expireStats)
 * drops slot 1 and removes zero entries. saveStats and loadStats exchange only slot 0, plus
 * lastResetTime. recordHit, recordMiss, collectStats and saveStats are synchronized on the class,
 * so they do not interleave with one another.
 */
package solterix.javax.microedition;

import com.uc.jcore.WebCanvas;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class DataStat {
    public final static String statDataName="StatData";
    public final static String programStateName="ProgramState";
    public final static byte kindZero=(byte)0;
    public final static byte kindOne=(byte)1;
    public final static byte kindTwo=(byte)2;
    /**
     * Indexed 0..2 by the tableIndex argument of recordHit and recordMiss, and each table maps a
     * key to an int[2] of {live count, collected count}. Tables 0 and 1 start the daily clock and
     * are expired only once a day has passed, while table 2 is expired on every expireStats call.
     */
    public static  Object[] statTables = new Object[]{new Hashtable(),new Hashtable(),new Hashtable()};
    /**
     * Millisecond time of the first hit on table 0 or 1 since the clock was last stopped. A value
     * of 0 means no clock is running, and expireStats treats that as already more than a day old
     * because now minus 0 exceeds 86,400,000.
     */
    public static long lastResetTime=0;
    public static String statKey01 = "a01";
    public static String statKey02 = "a02";
    public static String statKey03 = "a03";
    public static String statKey04 = "a04";
    public static String statKey05 = "a06";
    public static String statKey06 = "a16";
    public static String statKey07 = "a17";
    public static String statKey08 = "a18";
    public static String statKey09 = "a15";
    public static String statKey10 = "a12";
    public static String statKey11 = "a24";
    public static String statKey12 = "a46";
    public static String statKey13 = "a26";
    public static String statKey14 = "a32";
    public static String statKey15 = "a33";
    public static String statKey16 = "a39";
    public static String statKey17 = "a40";
    public static String statKey18 = "a38";
    public static String statKey19 = "a34";
    public static String statKey20 = "a45";
    public static String statKey21 = "a51";
    public static String statKey22 = "a81";
    public static String statKey23 = "a47";
    public static String statKey24 = "a97";
    public static String statKey25 = "a82";
    public static String statKey26 = "c04";
    public static String statKey27 = "c15";
    public static String statKey28 = "c08";
    public static String statKey29 = "c09";
    public static String statKey30 = "c10";
    public static String statKey31 = "c13";
    public static String statKey32 = "c24";
    public static String statKey33 = "c27";
    public static String statKey34 = "c28";
    public static String sceneKey0 = "scn_0";
    public static String sceneKey1 = "scn_1";
    public static String sceneKey2 = "scn_2";
    public static String skinKey0 = "skn_0";
    public static String skinKey2 = "skn_2";
    public static String netKey0 = "net_0";
    public static String netKey2 = "net_2";
    public static String netKey5 = "net_5";
    public static String netKey6 = "net_6";
    public static String netKey3 = "net_3";
    public static String netKey99 = "net_99";
    public static String lscKey0 = "lsc_0";
    public static String rdmKey0 = "rdm_0";
    public static String colKey2 = "col_2";
    public static String colKey3 = "col_3";
    /**
     * Every file name used by this class is appended directly to this path, so the path must end
     * with a slash.
     */
    private static String dataDir = "/data/data/com.uc.browser/files/j2me/";//数据存放目录

    /**
     * For every entry in all three tables, slot 1 is added into slot 0 and then cleared, so {2,5}
     * becomes {7,0}. This reverses the move that collectStats made.
     */
    public static final void rollStats() {
        for(int i=0;i<statTables.length;i++){
            updateTable((Hashtable)statTables[i],1);
        }
    }

    /**
     * @param programState  程序状态
     * @param delFlg 文件存在的时候是否先删除已经存在的文件
     */
    public static void saveProgramState(byte programState,boolean delFlg){
        // With delFlg set, any existing file is removed first. Exactly one byte is then written,
        // which loadProgramState reads back. Failures are only printed, so the caller gets no
        // signal.
        File sysFile = new File(dataDir+programStateName);
        if (true == delFlg && sysFile.exists()){
            sysFile.delete();
        }
        FileOutputStream outfile = null;
        DataOutputStream outdata = null;
        try {
            if (!sysFile.exists())
                sysFile.createNewFile();
            outfile = new FileOutputStream(sysFile);
            outdata = new DataOutputStream(outfile);
            outdata.writeByte(programState);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outfile != null) {
                try {
                    outfile.close();
                } catch (Exception ex) {
                }
            }
            if (outdata != null) {
                try {
                    outdata.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * A new key starts at {1,0}, and an existing key has slot 0 of its stored array incremented in
     * place. A hit on table 0 or 1 starts the daily clock only when it is not already running, so
     * lastResetTime marks the first such hit after a reset.
     */
    public final synchronized static void recordHit(int tableIndex,String key) {
        Hashtable table = (Hashtable)statTables[tableIndex];
        if (table.containsKey(key)) {
            int[] count=(int[])table.get(key);
            count[0]++;
        } else {
            table.put(key, new int[]{1,0});
        }
        if((tableIndex<2)&&(0==lastResetTime)) lastResetTime=System.currentTimeMillis();
    }

    /**
     * Reads the layout that saveStats writes: a UTF version string, then for each table an int
     * count followed by that many UTF-key and int-count pairs, with a long lastResetTime after
     * table 0. Nothing is loaded if the file is absent, the header cannot be read, or the file
     * came from a different client version. Entries are put into the existing tables, replacing
     * counts for keys already present, and each arrives with slot 1 at 0.
     */
    public static void loadStats(String statFileName) {
        File sysFile = new File(dataDir+statFileName);
        if (!sysFile.exists()) {
            return;
        }
        FileInputStream infile = null;
        DataInputStream indata = null;
        try {
            infile = new FileInputStream(sysFile);
            indata = new DataInputStream(infile);
            boolean isSameVerion=true;
            try{
                isSameVerion=indata.readUTF().equals(WebCanvas.clientVersion);
            }catch(Exception e){
                return;
            }
            if(!isSameVerion) return;
            int size, j;
            // A read failure partway through leaves the tables filled up to that point, because
            // the outer catch ignores it.
            for(int i=0;i<statTables.length;i++){
                size = indata.readInt();
                for (j = 0; j < size; ++j) {
                    ((Hashtable)statTables[i]).put(indata.readUTF(),new int[]{indata.readInt(), 0});
                }
                // lastResetTime follows only table 0's entries, so it has to be read here, before
                // table 1's size.
                if(i==0) lastResetTime=indata.readLong();
            }
        } catch (Exception e) {

        } finally {
            if (infile != null) {
                try {
                    infile.close();
                } catch (Exception ex) {
                }
            }
            if (indata != null) {
                try {
                    indata.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Mode 0 commits: an entry whose live count is 0 is removed, and every other entry clears its
     * collected slot, so {0,4} is removed and {3,4} becomes {3,0}. Mode 1 rolls back by adding
     * slot 1 into slot 0. Any other mode leaves the table unchanged.
     */
    public final static void updateTable(Hashtable statTable, int mode){
        Enumeration enu = statTable.keys();
        while (enu.hasMoreElements()) {
            String key = (String) enu.nextElement();
            int[] value = (int[])statTable.get(key);
            if (mode == 0) {
                if (value[0]==0){
                    statTable.remove(key);
                    continue;
                }
                value[1] = 0;
            }else if(1 == mode){
                value[0] += value[1];
                value[1] = 0;
            }
        }
    }

    /**
     * Only table 1 is reported. Each entry's live count moves to slot 1 and slot 0 restarts at 0,
     * and a {key, count-as-string} pair is appended to result, so {6,0} adds {key,"6"} and leaves
     * {0,6}. A null or empty table adds nothing.
     */
    public synchronized static void collectStats(Vector result){
        Hashtable statTable=(Hashtable)statTables[1];
        if (statTable == null || statTable.isEmpty()) return;
        String key;
        for (Iterator it = statTable.keySet().iterator(); it.hasNext();) {
            key=(String)it.next();
            int[] value = (int[])statTable.get(key);
            value[1]=value[0];
            value[0] = 0;
            result.addElement(new String[]{key,String.valueOf(value[1])});
        }
    }

    /**
     * Once more than a day has passed since lastResetTime, or when no clock is running, every
     * table is cleared if reset is true and otherwise committed through updateTable mode 0, and
     * then the clock stops. Within the day only table 2 is handled that way.
     */
    public static void expireStats(boolean reset){
        if (System.currentTimeMillis() - lastResetTime > 24 * 60 * 60 * 1000L) {//超过一天清空一下
            for(int i=0;i<statTables.length;i++){
                if(true==reset) ((Hashtable)statTables[i]).clear();
                else updateTable((Hashtable)statTables[i],0);
            }
            lastResetTime=0;
        }else{//没有超过一天，只处理第2个表
            if(true==reset) ((Hashtable)statTables[2]).clear();
            else updateTable((Hashtable)statTables[2],0);
        }
    }

    /**
     * The version header lets loadStats reject files written by another client version. Only slot
     * 0 is written, so counts held in slot 1 after collectStats are not saved. The method returns
     * false at the first write error, which can leave a partly written file.
     */
    public synchronized static boolean saveStats(String statFileName,boolean delFlg) {
        File sysFile = new File(dataDir+statFileName);
        if (true == delFlg && sysFile.exists()){
            sysFile.delete();
        }
        FileOutputStream outfile = null;
        DataOutputStream outdata = null;
        try {
            if (!sysFile.exists())
                sysFile.createNewFile();
            outfile = new FileOutputStream(sysFile);
            outdata = new DataOutputStream(outfile);
            outdata.writeUTF(WebCanvas.clientVersion);
            Hashtable statTable;
            int i, j;
            String key;
            for(int tableNum=0;tableNum<statTables.length;tableNum++){
                statTable=(Hashtable)statTables[tableNum];
                i = statTable.size();
                outdata.writeInt(i);
                int[] value;
                for (Iterator it = statTable.keySet().iterator(); it.hasNext();) {
                    key=(String)it.next();
                    value = (int[])statTable.get(key);
                    outdata.writeUTF(key);
                    outdata.writeInt(value[0]);
                }
                // lastResetTime goes immediately after table 0's entries, which is the position
                // loadStats expects.
                if(tableNum==0)
                    outdata.writeLong(lastResetTime);
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (outfile != null) {
                try {
                    outfile.close();
                } catch (Exception ex) {
                }
            }
            if (outdata != null) {
                try {
                    outdata.close();
                } catch (Exception ex) {
                }
            }
        }
        return true;
    }

    /**
     * Empties every table and stops the daily clock without checking elapsed time, unlike
     * expireStats.
     */
    public final static void resetStats() {
        for(int tableNum=0;tableNum<statTables.length;tableNum++){
            ((Hashtable)statTables[tableNum]).clear();
        }
        lastResetTime=0;
    }

    /**
     * Decrements the live count only for a key that is already present, and unknown keys are not
     * added. The count can reach 0 or go below it, and updateTable mode 0 removes an entry only
     * when its count is exactly 0.
     */
    public final synchronized static void recordMiss(int tableIndex,String key){
        Hashtable table = (Hashtable)statTables[tableIndex];
        if (table.containsKey(key)) {
            int[] count=(int[])table.get(key);
            count[0]--;
        }
    }

    public static boolean fileExists(String fileName) {
        return new File(dataDir + fileName).exists();
    }

    public static void deleteFile(String fileName) {
        File inputFile = new File(dataDir + fileName);
        if (inputFile.exists()){
            inputFile.delete();
        }
    }

    /**
     * Only tables 0 and 1 are checked, so entries in table 2 do not make this false.
     */
    public static final boolean hasNoStats(){
        return (true==((Hashtable)statTables[0]).isEmpty())&&(true==((Hashtable)statTables[1]).isEmpty());
    }

    /**
     * Returns the byte that saveProgramState wrote, or (byte)255, which is -1 as a Java byte, when
     * the file is missing or cannot be read.
     */
    public static byte loadProgramState(){
        File sysFile = new File(dataDir + programStateName);
        if (!sysFile.exists()) {
            return (byte)255;//表示没有找到这个文件
        }
        FileInputStream infile = null;
        DataInputStream indata = null;
        try {
            infile = new FileInputStream(sysFile);
            indata = new DataInputStream(infile);
            return indata.readByte();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (infile != null) {
                try {
                    infile.close();
                } catch (Exception ex) {
                }
            }
            if (indata != null) {
                try {
                    indata.close();
                } catch (Exception ex) {
                }
            }
        }
        return (byte)255;//读取失败
    }

}
