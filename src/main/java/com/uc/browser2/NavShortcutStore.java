/*
 * Keeps the browser's navigation shortcut grid as a Vector of seven-element slot records, plus a
 * server list of icon entries that slots point to by index and a queue of urls waiting for an icon
 * fetch. load fills this state once from record "N" through AppConfig, using one of two layouts
 * chosen by AppConfig.recordVersion, or installs four defaults; each mutating public method
 * reorders slots and then calls save, which rewrites the whole record. Automatic entries (type 0)
 * are kept ordered by hit count and shift around the fixed type-1 entries, and only slots below
 * getMaxVisible are given server entries, through assignSlot. assignSlot recycles server entries
 * and parks up to four evicted icons in a recent list so a returning url gets its icon back
 * without a fetch. Icon sync is switched off when the store's limit is too small, in which case
 * the server and recent lists are never created.
 */
package com.uc.browser2;

import app.store.FileStore;
import app.ui.BitmapHolder;
import com.uc.page.BrowserCallback;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class NavShortcutStore {
   public static final byte TYPE_A = 0;
   public static final byte TYPE_B = 1;
   public static final byte TYPE_C = 2;
   public static final byte STATE_NONE = 0;
   public static final byte STATE_ACTIVE = 1;
   public static final byte STATE_HIDDEN = 2;
   public static final byte STATE_DELETED = 3;
   public static final byte SYNC_NONE = 0;
   public static final byte SYNC_PENDING = 1;
   public static final byte SYNC_DONE = 2;
   public static final byte SOURCE_LOCAL = 0;
   public static final byte SOURCE_SERVER = 1;
   public static final byte SOURCE_IMPORTED = 2;
   public static final byte ICON_NONE = 0;
   public static final byte ICON_SMALL = 1;
   public static final byte ICON_MEDIUM = 2;
   public static final byte ICON_LARGE = 3;
   public static final byte ICON_XLARGE = 4;
   public static final byte ICON_HUGE = 5;
   public static final int LARGE_SLOT_SIZE = 64;
   public static final int XLARGE_SLOT_SIZE = 80;
   public static final long MILLIS_PER_DAY = 86400000L;
   public static final byte MAX_PENDING_ITEMS = 10;
   private static final byte SIZE_HIGH_DPI = 80;
   private static final byte SIZE_MID_DPI = 56;
   private static final byte SIZE_LOW_DPI = 40;
   public static final byte MAX_SYNC_ATTEMPTS = 6;
   private static final byte SHOW_SLOT_LIMIT = 4;
   private static final byte MAX_VISIBLE_SLOTS = 25;
   /**
    * Same record name that loadSyncFlag, load and save pass to AppConfig as the literal "N".
    */
   private static final String STORE_KEY = "N";
   private static final int MIN_SYNC_MEMORY = 46080;
   public static final String STORE_NAME = "mynav";
   public static final String ICON_ADDR_KEY = "navi_icon_addr";
   public static final String ICON_FLAG_KEY = "navi_icon_flag";
   public static final byte FLAG_OFF = 0;
   public static final int SIZE_SMALL_ICON = 40;
   public static final int SIZE_MEDIUM_ICON = 56;
   /**
    * Built during class initialization, so the constructor reads BrowserApp.mainWindow at that
    * moment; if no window exists yet, initSlotSizes falls back to 56-pixel icons.
    */
   private static NavShortcutStore INSTANCE = new NavShortcutStore();
   public static final String[] IMAGE_EXTENSIONS = new String[]{"png", "gif"};
   /**
    * Starts true and is cleared by loadSyncFlag when the store limit is not above 46080; it must
    * be settled before the constructor decides whether to create serverList and recentList.
    */
   protected boolean syncEnabled = true;
   // Server entries: [0] icon, [2] url.
   protected Vector serverList;
   /**
    * Supplies the request tree that serializeSnapshot writes.
    */
   private NaviParams idSource;
   /**
    * Two equal pixel sizes from initSlotSizes; updateDisplayMode picks display mode 2 only when
    * the first one is 80.
    */
   public int[] iconSizes;
   /**
    * Always initialSlots doubled, 8; it is the number of pre-filled slots, the bound on serverList
    * growth in assignSlot, and the boundary at which entries gain or lose a server entry while
    * being shifted.
    */
   public byte slotCapacity;
   public byte initialSlots;
   // Slot entries: [0] server index, [1] icon status, [2] type, [3] hits, [4] name, [5] url, [6] flag.
   protected Vector slots;
   /**
    * Urls waiting for an icon fetch, at most 25 and without exact duplicates (addPending);
    * getPendingList hands out this same Vector.
    */
   private Vector pendingList;
   /**
    * notifySlotChanged runs syncPending only while this stays below 10.
    */
   public byte pendingCounter;
   /**
    * Reference time for hit decay; load moves it to now once at least a full day has passed, so
    * the same days are not decayed again after the next save.
    */
   private long lastUpdateTime;
   /**
    * Up to four server entries that had an icon when they were evicted, oldest first; assignSlot
    * takes a url back from here with state 1 instead of queuing a fetch.
    */
   private Vector recentList;
   public long totalClicks;
   public long totalVisits;
   public long lastClick;
   public String iconAddress;
   /**
    * Makes load run only once, even when reading failed part way.
    */
   public boolean loaded;
   /**
    * Starts at -1; while it is 0, addPending queues nothing and notifySlotChanged skips
    * syncPending.
    */
   public byte mode;
   /**
    * Either initialSlots or slotCapacity; load and updateFullFlag raise it to slotCapacity once
    * enough type-1 entries exist.
    */
   public byte maxSlots;

   /**
    * The order of steps matters: initSlotSizes sets slotCapacity before it is used as the
    * serverList capacity, and loadSyncFlag must run before the lists are created.
    */
   private NavShortcutStore() {
      this.loaded = false;
      this.mode = -1;
      this.idSource = NaviParams.getInstance();
      this.pendingList = new Vector(25);
      this.pendingCounter = 0;
      this.totalClicks = 0L;
      this.totalVisits = 0L;
      this.lastClick = 0L;
      this.initSlotSizes();
      this.loadSyncFlag();
      if (this.syncEnabled) {
         this.serverList = new Vector(this.slotCapacity);
         this.recentList = new Vector(4);
      }

      this.slots = new Vector(25);

      // Pre-fills slotCapacity nulls so that loadDefaults and load can use setElementAt on indexes
      // 0 to 7; Vector.setElementAt throws beyond the current size.
      for(int i = 0; i < this.slotCapacity; ++i) {
         this.slots.addElement(null);
      }

   }

   /**
    * Picks the icon size from the host's view width: at least 480 gives 80, at least 320 gives 56,
    * anything smaller 40, and no window gives 56. For a width of 360 the size is 56, so
    * updateDisplayMode later chooses mode 1 if none is set.
    */
   private void initSlotSizes() {
      byte size;
      if (BrowserApp.mainWindow != null && BrowserApp.mainWindow.host != null) {
         int screenSize = BrowserApp.mainWindow.host.getViewWidth();
         if (screenSize >= 480) {
            size = 80;
         } else if (screenSize >= 320) {
            size = 56;
         } else {
            size = 40;
         }
      } else {
         size = 56;
      }

      this.iconSizes = new int[]{size, size};
      this.initialSlots = 4;
      this.maxSlots = 8;
      // 4 shifted left once gives 8 slots.
      this.slotCapacity = (byte)(this.initialSlots << 1);
      // Passes false, so an already chosen display mode is kept and only an unset one (-1) is
      // filled in.
      this.updateDisplayMode(false);
   }

   /**
    * If opening the store throws, syncEnabled keeps its initial true; the store is closed in every
    * case and close errors are ignored.
    */
   private void loadSyncFlag() {
      FileStore store = null;

      try {
         store = AppConfig.openStore("N");
         this.syncEnabled = store.getLimit() > 46080;
      } catch (Exception e) {
         return;
      } finally {
         if (store != null) {
            try {
               AppConfig.closeStore(store);
            } catch (Exception e) {
            }
         }

      }

   }

   public static NavShortcutStore getInstance() {
      return INSTANCE;
   }

   /**
    * Serializes the tree from NaviParams.buildNaviIconRequest with CacheUtil and releases the tree
    * in finally, even when writing fails.
    */
   private byte[] serializeSnapshot() throws IOException {
      ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(byteOut);
      TreeNode info = this.idSource.buildNaviIconRequest();

      byte[] result;
      try {
         CacheUtil.write(out, info);
         result = byteOut.toByteArray();
      } finally {
         StringUtil.release(info);
         byteOut.close();
         out.close();
      }

      return result;
   }

   /**
    * Produces a fixed 16-byte prefix: the byte 97 followed by fifteen zero bytes.
    */
   private byte[] buildHeader() throws IOException {
      ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(byteOut);

      byte[] result;
      try {
         out.writeByte(97);
         out.writeByte(0);
         out.writeByte(0);
         out.writeByte(0);
         out.write(new byte[12]);
         result = byteOut.toByteArray();
      } finally {
         byteOut.close();
         out.close();
      }

      return result;
   }

   /**
    * Finds the first entry whose element [2] matches url after normalizeUrl on both sides, so it
    * serves both serverList and recentList, which keep the url at index 2; returns -1 when nothing
    * matches.
    */
   private int indexOfUrl(Vector list, String url) {
      int found = -1;

      for(int i = 0; i < list.size(); ++i) {
         if (normalizeUrl(url).equals(normalizeUrl(((Object[])list.elementAt(i))[2].toString()))) {
            found = i;
            break;
         }
      }

      return found;
   }

   /**
    * Clears the slot at index and closes the gap: walking forward until the first empty slot, each
    * automatic entry moves into the most recently freed position, while entries of other types
    * stay where they are. For [A auto, U user, B auto, empty], removing index 0 moves B to 0 and
    * gives [B, U, empty, empty]. dropPending also takes the removed url out of the fetch queue.
    */
   private void removeSlot(int index, boolean dropPending, Object[] replaced) {
      Object[] removed = (Object[])this.slots.elementAt(index);
      if (removed != null) {
         if (dropPending) {
            this.removePending((String)removed[5]);
         }

         this.slots.setElementAt(null, index);
         int freeIndex = index;

         // Shift the following automatic entries up into the freed place.
         for(int next = index + 1; next < this.slots.size(); ++next) {
            Object[] item = (Object[])this.slots.elementAt(next);
            if (item == null) {
               break;
            }

            if (((Byte)item[2]).byteValue() == 0) {
               this.slots.setElementAt(item, freeIndex);
               // An entry moving up from index slotCapacity enters the visible range and needs a
               // server entry; it is allowed to reuse the one of replaced, or of the removed
               // entry.
               if (next == this.slotCapacity) {
                  this.assignSlot(freeIndex, item, replaced != null ? replaced : removed);
               }

               freeIndex = next;
            }
         }

         // The last freed position still holds a copy of the entry moved out of it, so it is
         // cleared.
         if (freeIndex != index) {
            this.slots.setElementAt(null, freeIndex);
         }
      }

   }

   /**
    * Sets item[0] to a server index and item[1] to a state for a slot at position. A url already
    * in serverList reuses that entry, with state 1 when it has an icon and 0 when it does not.
    * Otherwise an entry comes from recentList (state 1) or is created empty; a new entry gets
    * state 3 and a queued fetch only when position is visible, and 0 otherwise. Without sync, or
    * when status 2 is already set, the index becomes -2.
    */
   private void assignSlot(int position, Object[] item, Object[] replaced) {
      int serverIndex = -2;
      String url = item[5].toString();
      byte status;
      int state;
      if (this.syncEnabled) {
         if (item[1] != null && (status = ((Byte)item[1]).byteValue()) == 2) {
            state = status == 2 ? 2 : 0;
         } else {
            int existing = this.indexOfUrl(this.serverList, url);
            if (existing < 0) {
               int recentIndex = this.indexOfUrl(this.recentList, url);
               Object[] entry;
               if (recentIndex < 0) {
                  entry = new Object[]{null, null, url};
                  // Only slots within the visible range cause a fetch to be queued.
                  if (position < this.getMaxVisible()) {
                     this.addPending(url);
                     state = 3;
                  } else {
                     state = 0;
                  }
               } else {
                  entry = (Object[])this.recentList.elementAt(recentIndex);
                  this.recentList.removeElementAt(recentIndex);
                  state = 1;
               }

               // Once serverList holds slotCapacity entries, one position has to be overwritten
               // instead of appending.
               if (this.serverList.size() >= this.slotCapacity) {
                  // Reuse a server entry that no visible slot refers to, or the one of the replaced item.
                  searchUnused: {
                     if (replaced == null) {
                        for(serverIndex = 0; serverIndex < this.serverList.size(); ++serverIndex) {
                           Object[] candidate = (Object[])this.serverList.elementAt(serverIndex);
                           boolean unused = true;

                           for(int j = 0; j < this.slotCapacity; ++j) {
                              Object[] slot = (Object[])this.slots.elementAt(j);
                              if (candidate != null && slot != null && normalizeUrl((String)candidate[2]).equals(normalizeUrl((String)slot[5]))) {
                                 unused = false;
                                 break;
                              }
                           }

                           if (unused) {
                              break searchUnused;
                           }
                        }

                        // No unused entry was found; existing is negative on this path, so the
                        // search by index below decides.
                        serverIndex = existing;
                     } else {
                        serverIndex = ((Integer)replaced[0]).intValue();
                        // The replaced item's fetch is no longer wanted once its server entry is
                        // taken over.
                        if (((Byte)replaced[1]).byteValue() == 3) {
                           this.removePending(replaced[5].toString());
                        }
                     }
                  }

                  // Falls back to the lowest index below slotCapacity that no slot's element [0]
                  // refers to.
                  if (serverIndex < 0 || serverIndex >= this.slotCapacity) {
                     int free;
                     for(free = 0; free < this.slotCapacity; ++free) {
                        boolean used = false;

                        for(int j = 0; j < this.slotCapacity; ++j) {
                           Object[] slot = (Object[])this.slots.elementAt(j);
                           if (slot != null && ((Integer)slot[0]).intValue() == free) {
                              used = true;
                              break;
                           }
                        }

                        if (!used) {
                           break;
                        }
                     }

                     if (free < this.slotCapacity) {
                        serverIndex = free;
                     }
                  }

                  if (serverIndex >= 0) {
                     // An evicted entry that has an icon is kept in recentList; at four entries
                     // the oldest is dropped first.
                     Object[] old = (Object[])this.serverList.elementAt(serverIndex);
                     if (old[0] != null) {
                        if (this.recentList.size() >= 4) {
                           this.recentList.removeElementAt(0);
                        }

                        this.recentList.addElement(old);
                     }
                  }

                  this.serverList.setElementAt(entry, serverIndex);
               } else {
                  // While the list is below capacity, the new entry is appended and its index is
                  // the old size.
                  serverIndex = this.serverList.size();
                  this.serverList.addElement(entry);
               }
            } else if (((Object[])this.serverList.elementAt(existing))[0] != null) {
               state = 1;
               serverIndex = existing;
            } else {
               state = 0;
               serverIndex = existing;
            }
         }
      } else {
         status = 1;
         state = status == 2 ? 2 : 0;
      }

      item[0] = serverIndex;
      item[1] = (byte)state;
   }

   /**
    * Returns null for an empty slot; an index at or beyond the slot count throws from
    * Vector.elementAt.
    */
   private Object getSlotField(int index, int field) {
      Object[] item = this.getSlot(index);
      return item != null ? item[field] : null;
   }

   /**
    * When check is set and maxSlots is still below capacity, counts type-1 entries among the first
    * maxSlots and raises maxSlots to slotCapacity once the count reaches initialSlots - 1. With
    * maxSlots 4 and three type-1 entries in slots 0 to 3, maxSlots becomes 8.
    */
   private void updateFullFlag(boolean check) {
      if (check && this.maxSlots < this.slotCapacity) {
         int count = 0;

         for(int i = 0; i < this.maxSlots; ++i) {
            if (this.getType(i) == 1) {
               ++count;
               if (count >= this.initialSlots - 1) {
                  this.maxSlots = this.slotCapacity;
               }
            }
         }
      }

   }

   /**
    * Places item at index and pushes displaced automatic entries down one automatic position each,
    * skipping other types, until an empty slot absorbs one or item itself is reached, which turns
    * the insert into a move. For [A auto, U user, B auto, empty], inserting X at 0 gives [X, U, A,
    * B]. Only an index below getMaxVisible gets a server entry through assignSlot.
    */
   private synchronized void insertSlot(Object[] item, int index) {
      Object[] displaced;
      if (index == this.slots.size()) {
         this.slots.addElement(item);
         displaced = null;
      } else {
         displaced = (Object[])this.slots.elementAt(index);
         this.slots.setElementAt(item, index);
      }

      Object[] replaced;
      if (displaced != null) {
         int next = index + 1;
         int size = this.slots.size();
         // When index is the last slot and the list holds fewer than 25 entries, the displaced
         // entry is simply appended; at 25 entries the loop below does not run and the displaced
         // entry is not kept.
         if (next != size || size >= 25) {
            replaced = null;

            // Push the displaced automatic entries down one place each.
            for(; next < size; ++next) {
               Object[] current = (Object[])this.slots.elementAt(next);
               if (current == null) {
                  this.slots.setElementAt(displaced, next);
                  break;
               }

               if (((Byte)current[2]).byteValue() == 0) {
                  // The entry pushed into index slotCapacity leaves the range that owns server
                  // entries, so it is passed to assignSlot as replaced and its server entry can be
                  // reused.
                  if (next == this.slotCapacity) {
                     replaced = displaced;
                  }

                  this.slots.setElementAt(displaced, next);
                  // Item was already further down the list, so its old place now holds the entry
                  // it displaced and nothing more needs to move.
                  if (current == item) {
                     break;
                  }

                  // When the last slot holds an automatic entry and room remains below 25, that
                  // entry is appended instead of being lost.
                  if (next == size - 1 && size < 25) {
                     this.slots.addElement(current);
                  }

                  displaced = current;
               }
            }
         } else {
            this.slots.addElement(displaced);
            replaced = null;
         }
      } else {
         replaced = null;
      }

      if (index >= 0 && index < this.getMaxVisible()) {
         this.assignSlot(index, item, replaced);
      }

   }

   /**
    * Matches on normalized urls, so differences in case, a trailing slash, the port 80 or the
    * http/https scheme are ignored.
    */
   private Object[] findByUrl(String url) {
      for(int i = 0; i < this.slots.size(); ++i) {
         Object[] item = (Object[])this.slots.elementAt(i);
         if (item != null && normalizeUrl(url).equals(normalizeUrl((String)item[5]))) {
            return item;
         }
      }

      return null;
   }

   private int indexOfSlotUrl(String url) {
      int found = -1;

      for(int i = 0; i < this.slots.size(); ++i) {
         Object[] item = (Object[])this.slots.elementAt(i);
         if (item != null && normalizeUrl(url).equals(normalizeUrl((String)item[5]))) {
            found = i;
            break;
         }
      }

      return found;
   }

   /**
    * Returns null when decoding throws, including for a null text.
    */
   private byte[] decodeBytes(String text) {
      byte[] result = null;

      try {
         result = StringUtil.decode(text.toCharArray());
      } catch (Exception e) {
      }

      return result;
   }

   public static String normalizeUrl(String url) {
      String result = url.trim().toLowerCase();
      if (result.endsWith("/")) {
         result = result.substring(0, result.length() - 1);
      }

      int portIndex = result.indexOf(":80");
      if (portIndex > 0) {
         result = result.substring(0, portIndex) + result.substring(portIndex + 3);
      }

      int schemeIndex = result.indexOf("http://");
      if (schemeIndex >= 0) {
         result = result.substring(schemeIndex + "http://".length());
      } else {
         schemeIndex = result.toLowerCase().indexOf("https://");
         if (schemeIndex >= 0) {
            result = result.substring(schemeIndex + "https://".length());
         }
      }

      return result;
   }

   /**
    * Returns the first index holding an empty slot or an automatic entry with no more hits than
    * item, so on equal hits item goes in front. Returns -1 when item itself is met first, meaning
    * it already sits above all such entries, or when no place is found. With [U user, A auto 5
    * hits, B auto 2 hits] and an item with 3 hits, the result is 2.
    */
   private int findInsertIndex(Object[] item) {
      int found = -1;

      for(int i = 0; i < this.slots.size(); ++i) {
         Object[] current = (Object[])this.slots.elementAt(i);
         if (item == current) {
            found = -1;
            break;
         }

         if (current == null || ((Byte)current[2]).byteValue() == 0 && ((Integer)item[3]).intValue() >= ((Integer)current[3]).intValue()) {
            found = i;
            break;
         }
      }

      return found;
   }

   /**
    * Reads the layout used when AppConfig.recordVersion is 9 or 10. Server entries go into a local
    * list, and each stored slot's index picks its entry, which is appended to serverList in slot
    * order, so server indexes are renumbered 0, 1, 2 and so on. The slot count is capped at
    * slotCapacity.
    */
   private void readLegacyStore(DataInputStream in) throws IOException {
      Vector entries = new Vector(25);
      byte entryCount = in.readByte();

      for(int i = 0; i < entryCount; ++i) {
         if (in.readBoolean()) {
            Object[] entry = new Object[3];
            entry[2] = in.readUTF();
            int length = in.readInt();
            if (length > 0) {
               byte[] iconBytes = new byte[length];
               in.read(iconBytes);
               entry[0] = BitmapHolder.decodeBytes(iconBytes, 0, iconBytes.length);
            }

            // Entries are still read without sync so that the stream stays in step with the slot
            // data that follows.
            if (this.syncEnabled) {
               entries.addElement(entry);
            }
         }
      }

      byte slotCount = in.readByte();
      if (slotCount > this.slotCapacity) {
         slotCount = this.slotCapacity;
      }

      this.lastUpdateTime = in.readLong();
      // Whole days since the stored time; 2.5 days counts as 2.
      int days = (int)((System.currentTimeMillis() - this.lastUpdateTime) / 86400000L);
      this.lastUpdateTime = days > 0 ? System.currentTimeMillis() : this.lastUpdateTime;
      int serverIndex = 0;
      int userCount = 0;

      for(int slot = 0; slot < slotCount; ++slot) {
         Object[] item = null;
         int index = in.readInt();
         if (index != -100) {
            item = new Object[7];
            Object[] entry = null;
            if (this.syncEnabled) {
               entry = (Object[])entries.elementAt(index);
               this.serverList.add(entry);
            }
            // serverIndex counts every non-empty slot read, so it also tells the check at the end
            // whether any slot was found.
            item[0] = this.syncEnabled ? serverIndex : -1;
            ++serverIndex;
            byte status = in.readByte();
            // With sync on, a status other than 2 whose server entry has no icon is reset to 0, so
            // syncPending will queue a fetch for it.
            item[1] = this.syncEnabled && status != 2 && (index < 0 || entry[0] == null) ? (byte)0 : status;
            byte type = in.readByte();
            if (type == 1) {
               ++userCount;
               if (slot >= 4) {
                  userCount += this.initialSlots;
               }
            }

            item[2] = type;
            int hits = in.readInt();
            // Hit counts decay by one percent per elapsed day; entries past the 20th are capped.
            if (slot < 20) {
               // Three days turn 100 hits into 99, then 98, then 97, since each step rounds down.
               for(int day = 0; day < days; ++day) {
                  hits = hits * 99 / 100;
               }
            } else {
               // The cap is 5 for slot 20, then 3, 2, 1 and 0 for slots 21 to 24.
               int limit;
               if (slot == 20) {
                  limit = 5;
               } else {
                  limit = 24 - slot;
               }

               if (hits >= limit) {
                  hits = limit;
               }
            }

            item[3] = hits;
            item[4] = in.readUTF();
            item[5] = in.readUTF();
            item[6] = in.readByte();
         }

         // The first slotCapacity records overwrite the pre-filled nulls; later ones are appended.
         if (slot < this.slotCapacity) {
            this.slots.setElementAt(item, slot);
         } else {
            this.slots.addElement(item);
         }
      }

      // If no slot was read, the defaults are applied on top.
      if (serverIndex == 0) {
         this.loadDefaults();
      }
   }

   /**
    * Writes four fixed records into slots 0 to 3 with server indexes 0 to 3, status 1, one hit and
    * flag 1; the first two are automatic (type 0) and the last two type 1. With sync, four server
    * entries are appended for the same urls, using the host's frames as icons, so the indexes line
    * up only when serverList is empty beforehand. Ends with save.
    */
   public void loadDefaults() {
      Object[] first = new Object[]{Integer.valueOf(0), Byte.valueOf((byte)1), Byte.valueOf((byte)0), Integer.valueOf(1), "SpacesRu", "http://spcs.me/", Byte.valueOf((byte)1)};
      Object[] second = new Object[]{Integer.valueOf(1), Byte.valueOf((byte)1), Byte.valueOf((byte)0), Integer.valueOf(1), "ЗонаОбмена", "http://spcs.me/shared_zone", Byte.valueOf((byte)1)};
      Object[] third = new Object[]{Integer.valueOf(2), Byte.valueOf((byte)1), Byte.valueOf((byte)1), Integer.valueOf(1), "Одноклас", "http://m.odnoklassniki.ru/", Byte.valueOf((byte)1)};
      Object[] fourth = new Object[]{Integer.valueOf(3), Byte.valueOf((byte)1), Byte.valueOf((byte)1), Integer.valueOf(1), "Яндекс", "ext:webkit:https://m.yandex.ru/", Byte.valueOf((byte)1)};
      this.slots.setElementAt(first, 0);
      this.slots.setElementAt(second, 1);
      this.slots.setElementAt(third, 2);
      this.slots.setElementAt(fourth, 3);
      if (this.syncEnabled) {
         try {
            BitmapHolder[] frames = BrowserApp.mainWindow.host.getFrames();
            // A host without default icons (WindowCallback has none) leaves the entries without
            // icons; the slots still refer to them, so they must stand.
            if (frames == null) {
               frames = new BitmapHolder[4];
            }
            Object[] firstEntry = new Object[]{frames[0], null, "http://spcs.me/"};
            Object[] secondEntry = new Object[]{frames[1], null, "http://spcs.me/shared_zone"};
            Object[] thirdEntry = new Object[]{frames[2], null, "http://m.odnoklassniki.ru/"};
            Object[] fourthEntry = new Object[]{frames[3], null, "ext:webkit:https://m.yandex.ru/"};
            this.serverList.addElement(firstEntry);
            this.serverList.addElement(secondEntry);
            this.serverList.addElement(thirdEntry);
            this.serverList.addElement(fourthEntry);
         } catch (Exception e) {
         }
      } else {
         // No server list exists without sync, so the records point nowhere.
         first[0] = -1;
         second[0] = -1;
         third[0] = -1;
         fourth[0] = -1;
      }

      this.save();
   }

   /**
    * For each visible slot that is not type 2 and still has status 0, makes sure its url has a
    * server entry, marks it 3 and queues the url; addPending returning 2 for a url assignSlot
    * already queued is harmless. Returns whether any slot was marked.
    */
   public boolean syncPending() {
      int visible = this.getMaxVisible();
      boolean changed = false;

      for(int i = 0; i < visible; ++i) {
         Object[] item = (Object[])this.slots.elementAt(i);
         if (this.syncEnabled && item != null && ((Byte)item[2]).byteValue() != 2 && ((Byte)item[1]).byteValue() == 0) {
            String url = (String)item[5];
            if (this.indexOfUrl(this.serverList, url) < 0) {
               this.assignSlot(i, item, null);
            }

            item[1] = (byte)3;
            this.addPending(item[5].toString());
            changed = true;
         }
      }

      return changed;
   }

   /**
    * Reads record "N" once. A missing or empty record installs the defaults; otherwise
    * AppConfig.recordVersion chooses between this layout, where a slot's stored server index is
    * used as it stands, and readLegacyStore. An exception stops reading and keeps whatever was
    * read so far, and loaded is set either way.
    */
   public void load() {
      if (!this.loaded) {
         ByteArrayInputStream byteIn = null;
         DataInputStream in = null;

         try {
            byte[] data = AppConfig.loadRecord("N");
            if (data == null || data.length == 0) {
               this.loadDefaults();
            } else {
               byteIn = new ByteArrayInputStream(data);
               in = new DataInputStream(byteIn);
               if (AppConfig.recordVersion != 9 && AppConfig.recordVersion != 10) {
                  byte entryCount = in.readByte();

                  for(int i = 0; i < entryCount; ++i) {
                     if (in.readBoolean()) {
                        Object[] entry = new Object[3];
                        entry[2] = in.readUTF();
                        int length = in.readInt();
                        if (length > 0) {
                           byte[] iconBytes = new byte[length];
                           in.read(iconBytes);
                           entry[0] = BitmapHolder.decodeBytes(iconBytes, 0, iconBytes.length);
                        }

                        // Entries are read even without sync so that the stream stays in step with
                        // the slot data.
                        if (this.syncEnabled) {
                           this.serverList.addElement(entry);
                        }
                     }
                  }

                  byte slotCount = in.readByte();
                  this.lastUpdateTime = in.readLong();
                  int days = (int)((System.currentTimeMillis() - this.lastUpdateTime) / 86400000L);
                  long updateTime;
                  if (days > 0) {
                     updateTime = System.currentTimeMillis();
                  } else {
                     updateTime = this.lastUpdateTime;
                  }

                  this.lastUpdateTime = updateTime;
                  int userCount = 0;

                  for(int slot = 0; slot < slotCount; ++slot) {
                     int index = in.readInt();
                     Object[] item;
                     if (index != -100) {
                        item = new Object[7];
                        item[0] = index;
                        byte status = in.readByte();
                        // A negative index or a server entry without an icon resets the status to
                        // 0 so that a fetch is queued later; status 2 is always kept.
                        if (this.syncEnabled && status != 2 && (index < 0 || ((Object[])this.serverList.elementAt(index))[0] == null)) {
                           status = 0;
                        }

                        item[1] = status;
                        byte type = in.readByte();
                        // Each type-1 entry counts 1, and one at slot 4 or later adds initialSlots
                        // more, so a single user entry beyond the first four reaches the threshold
                        // on its own.
                        if (type == 1) {
                           ++userCount;
                           if (slot >= 4) {
                              userCount += this.initialSlots;
                           }
                        }

                        item[2] = type;
                        int hits = in.readInt();
                        // Hit counts decay by one percent per elapsed day; entries past the 20th are capped.
                        if (slot < 20) {
                           for(int day = 0; day < days; ++day) {
                              hits = hits * 99 / 100;
                           }
                        } else {
                           int limit;
                           if (slot == 20) {
                              limit = 5;
                           } else {
                              limit = 24 - slot;
                           }

                           if (hits >= limit) {
                              hits = limit;
                           }
                        }

                        item[3] = hits;
                        item[4] = in.readUTF();
                        item[5] = in.readUTF();
                        item[6] = in.readByte();
                     } else {
                        item = null;
                     }

                     if (slot < this.slotCapacity) {
                        this.slots.setElementAt(item, slot);
                     } else {
                        this.slots.addElement(item);
                     }
                  }

                  // User entries at slots 0, 1 and 2 give 3, below 4, so maxSlots is 4; one user
                  // entry at slot 5 gives 1 + 4 = 5, so maxSlots is 8.
                  this.maxSlots = userCount >= this.initialSlots ? this.slotCapacity : this.initialSlots;
               } else {
                  this.readLegacyStore(in);
               }
            }
         } catch (Exception e) {
         } finally {
            if (in != null) {
               try {
                  in.close();
               } catch (Exception e) {
               }
            }

            if (byteIn != null) {
               try {
                  byteIn.close();
               } catch (Exception e) {
               }
            }

         }

         this.loaded = true;
      }
   }

   /**
    * Writes the layout that load reads in its non-legacy branch: a byte count of server entries (0
    * without sync), then per entry a presence flag, the url, an int length and that many PNG
    * bytes; then a byte slot count, the update time, and per slot either -100 for an empty slot or
    * its seven fields in order. Any exception drops the save silently.
    */
   public void save() {
      ByteArrayOutputStream byteOut = null;
      DataOutputStream out = null;

      try {
         byteOut = new ByteArrayOutputStream();
         out = new DataOutputStream(byteOut);
         int serverCount;
         if (this.serverList == null) {
            serverCount = 0;
         } else {
            serverCount = this.serverList.size();
         }

         if (!this.syncEnabled) {
            serverCount = 0;
         }

         out.writeByte(serverCount);
         if (this.syncEnabled) {
            for(int i = 0; i < serverCount; ++i) {
               Object[] entry = (Object[])this.serverList.elementAt(i);
               out.writeBoolean(entry != null);
               if (entry != null) {
                  out.writeUTF(entry[2].toString());
                  BitmapHolder icon = (BitmapHolder)entry[0];
                  byte[] iconBytes;
                  if (icon != null) {
                     ByteArrayOutputStream iconOut = new ByteArrayOutputStream();
                     icon.writePng(iconOut);
                     iconBytes = iconOut.toByteArray();
                  } else {
                     iconBytes = null;
                  }

                  int length;
                  if (iconBytes == null) {
                     length = 0;
                  } else {
                     length = iconBytes.length;
                  }

                  out.writeInt(length);
                  if (iconBytes != null) {
                     out.write(iconBytes);
                  }
               }
            }
         }

         // The slot count is written as a single byte.
         out.writeByte(this.slots.size());
         long updateTime;
         // Before any time has been recorded, now is stored, which gives load a starting point for
         // hit decay.
         if (this.lastUpdateTime == 0L) {
            updateTime = System.currentTimeMillis();
         } else {
            updateTime = this.lastUpdateTime;
         }

         out.writeLong(updateTime);

         for(int i = 0; i < this.slots.size(); ++i) {
            Object[] item = (Object[])this.slots.elementAt(i);
            if (item != null) {
               out.writeInt(((Integer)item[0]).intValue());
               out.writeByte(((Byte)item[1]).byteValue());
               out.writeByte(((Byte)item[2]).byteValue());
               out.writeInt(((Integer)item[3]).intValue());
               out.writeUTF(item[4].toString());
               out.writeUTF(item[5].toString());
               out.writeByte(((Byte)item[6]).byteValue());
            } else {
               out.writeInt(-100);
            }
         }

         AppConfig.saveRecord("N", byteOut.toByteArray(), true);
      } catch (Exception e) {
         return;
      } finally {
         if (out != null) {
            try {
               out.close();
            } catch (Exception e) {
            }
         }

         if (byteOut != null) {
            try {
               byteOut.close();
            } catch (Exception e) {
            }
         }

      }

   }

   /**
    * Empties every automatic slot in place and unqueues its url; other entries keep their
    * positions, so holes are left behind. Saves only when something was removed.
    */
   public void removeAutoItems() {
      boolean changed = false;

      for(int i = 0; i < this.slots.size(); ++i) {
         Object[] item = (Object[])this.slots.elementAt(i);
         if (item != null && ((Byte)item[2]).byteValue() == 0) {
            this.slots.setElementAt(null, i);
            this.removePending((String)item[5]);
            changed = true;
         }
      }

      if (changed) {
         this.save();
      }

   }

   /**
    * Counts non-empty slots whose type is not 2.
    */
   public int countVisible() {
      int count = 0;

      for(int i = 0; i < this.slots.size(); ++i) {
         Object[] item = this.getSlot(i);
         if (item != null && ((Byte)item[2]).byteValue() != 2) {
            ++count;
         }
      }

      return count;
   }

   public int countTypeOne() {
      int count = 0;

      for(int i = 0; i < this.slots.size(); ++i) {
         Object[] item = this.getSlot(i);
         if (item != null && ((Byte)item[2]).byteValue() == 1) {
            ++count;
         }
      }

      return count;
   }

   /**
    * Joins the 16-byte header with the serialized request; any Throwable makes the result null.
    */
   public final byte[] getSnapshotBytes() {
      byte[] result = null;

      try {
         result = StringUtil.concatBytes(this.buildHeader(), this.serializeSnapshot());
      } catch (Throwable e) {
      }

      return result;
   }

   /**
    * Builds a fixed tree: a root of kind 14 holding one group node with id 1 and five parameter
    * nodes with ids 1 to 5; the other numbers are passed to NaviParams.newParamNode as they stand.
    */
   public TreeNode buildSchema() {
      TreeNode root = new TreeNode();
      TreeNode first = NaviParams.newParamNode(1, (byte)1, (byte)1, null);
      TreeNode second = NaviParams.newParamNode(2, (byte)1, (byte)1, null);
      TreeNode third = NaviParams.newParamNode(3, (byte)1, (byte)12, null);
      TreeNode fourth = NaviParams.newParamNode(4, (byte)2, (byte)12, null);
      TreeNode fifth = NaviParams.newParamNode(5, (byte)2, (byte)13, null);
      TreeNode group = NaviParams.newParamNode(1, (byte)3, (byte)14, new Object[]{first, second, third, fourth, fifth});
      root.kind = 14;
      root.data = new Object[]{group};
      return root;
   }

   /**
    * Returns the live queue, so changes made by callers affect addPending and removePending.
    */
   public Vector getPendingList() {
      return this.pendingList;
   }

   public void clearPending() {
      this.pendingList.removeAllElements();
   }

   /**
    * Display mode 1 shows 4 slots and every other mode 8; this bound decides which slots get
    * server entries and what addOrTouch reports.
    */
   public int getMaxVisible() {
      int visible = 8;
      if (AppConfig.naviDisplayMode == 1) {
         visible = 4;
      }

      return visible;
   }

   /**
    * Throws on an empty slot.
    */
   public void setSlotFlag(int index, byte flag) {
      this.getSlot(index)[6] = flag;
   }

   /**
    * Applies a fetch result: with status 1 the entry's icon is replaced by the decoded bytes, or
    * by null when none came back. The status is then written to the slot holding the url; urls
    * without a server entry are ignored.
    */
   public void updateIcon(String url, byte[] iconBytes, byte status) {
      int serverIndex = this.indexOfUrl(this.serverList, url);
      if (serverIndex >= 0) {
         if (status == 1) {
            Object[] entry = (Object[])this.serverList.elementAt(serverIndex);
            Object icon;
            if (iconBytes != null) {
               icon = BitmapHolder.decodeBytes(iconBytes, 0, iconBytes.length);
            } else {
               icon = null;
            }

            entry[0] = icon;
         }

         this.findByUrl(url)[1] = status;
      }

   }

   /**
    * Places a type-1 entry. A url already held by a type-1 slot is refused. Index -1 means the
    * first empty slot, and fails when there is none. An automatic slot with the same url is
    * promoted in place and taken out of its old position before being inserted at the new one;
    * otherwise a new record with zero hits is made. Saves and notifies listeners on success.
    */
   public boolean insertItem(int index, String name, String url, byte flag) {
      int existingIndex = this.indexOfSlotUrl(url);
      Object[] item;
      if (existingIndex >= 0) {
         item = (Object[])this.slots.elementAt(existingIndex);
         if (((Byte)item[2]).byteValue() == 1) {
            return false;
         }
      } else {
         item = null;
      }

      int position;
      if (-1 == index) {
         // Take the first empty slot.
         position = 0;

         while(position < this.slots.size() && this.slots.elementAt(position) != null) {
            ++position;
         }

         // No empty slot was found: position becomes -1 and the call fails.
         if (position >= this.slots.size()) {
            position = index;
         }

         if (-1 == position) {
            return false;
         }
      } else {
         position = index;
      }

      if (item != null && ((Byte)item[2]).byteValue() == 0) {
         item[2] = (byte)1;
         item[4] = name;
         item[5] = url;
         item[6] = flag;
         // The url stays the same, so its queued fetch is kept; passing item as replaced lets an
         // entry shifted into the visible range reuse its server entry.
         this.removeSlot(existingIndex, false, item);
      } else {
         // Like a visited entry, no server entry (-2) until assignSlot gives one in the visible range.
         item = new Object[]{Integer.valueOf(-2), Byte.valueOf((byte)0), Byte.valueOf((byte)1), Integer.valueOf(0), name, url, Byte.valueOf(flag)};
      }

      // A position equal to the slot count appends.
      this.insertSlot(item, position);
      this.save();
      NavEvents.notifyChanged();
      return true;
   }

   /**
    * Edits the entry at index. An empty url is refused and an empty slot is handed to insertItem.
    * The url comparison here is exact, but findByUrl normalizes, so a change in case alone finds
    * current itself and is treated as a new url. Any change to name or url makes the entry type 1.
    * Ends by setting flag and name and saving.
    */
   public boolean updateItem(int index, String name, String url, byte flag) {
      if (StringUtil.isEmpty(url)) {
         return false;
      } else {
         Object[] current = this.getSlot(index);
         if (current == null) {
            return this.insertItem(index, name, url, flag);
         } else {
            String trimmedUrl = url.trim();
            Object[] target;
            if (!current[5].equals(trimmedUrl)) {
               target = this.findByUrl(trimmedUrl);
               // Another slot already holds the new url: a type-1 one blocks the edit, and an
               // automatic one is promoted and moved into index, overwriting current, whose server
               // entry is offered to entries shifted by removeSlot.
               if (target != null && target != current) {
                  if (((Byte)target[2]).byteValue() == 1) {
                     return false;
                  }

                  int oldIndex = this.slots.indexOf(target);
                  target[2] = (byte)1;
                  // With sync on and the old slot index at or beyond the server list size, the
                  // moved entry is reset to no server entry (-2) and status 0.
                  if (this.syncEnabled && oldIndex >= this.serverList.size()) {
                     target[0] = -2;
                     target[1] = (byte)0;
                  }

                  this.slots.setElementAt(target, index);
                  this.removeSlot(oldIndex, false, current);
               } else {
                  current[2] = (byte)1;
                  this.removePending((String)current[5]);
                  current[5] = trimmedUrl;
                  current[1] = (byte)0;
                  current[3] = 0;
                  // The slot is emptied first so that insertSlot has nothing to displace and only
                  // reassigns the server entry for the new url.
                  this.slots.setElementAt(null, index);
                  this.insertSlot(current, index);
                  NavEvents.notifyChanged();
                  target = current;
               }
            } else {
               if (!name.equals(current[4])) {
                  current[2] = (byte)1;
               }

               target = current;
            }

            target[6] = flag;
            target[4] = name;
            this.save();
            return true;
         }
      }
   }

   public boolean addOrTouch(String name, String url, byte flag, boolean persist) {
      Object[] item = this.findByUrl(url);
      int position;
      if (item == null) {
         String title;
         if (StringUtil.isEmpty(name)) {
            if (UrlCodec.isValidUrl(url)) {
               int schemeEnd = url.indexOf("://");
               if (schemeEnd > 0) {
                  title = url.substring(schemeEnd + 3);
               } else {
                  title = url;
               }
            } else {
               title = "";
            }
         } else {
            title = name;
         }

         Object[] created = new Object[]{Integer.valueOf(-2), Byte.valueOf((byte)0), Byte.valueOf((byte)0), Integer.valueOf(1), title, url, Byte.valueOf(flag)};
         position = this.findInsertIndex(created);
         // With 25 entries the last automatic one is dropped first, so the insert has room.
         if (this.slots.size() >= 25 && this.getType(24) == 0) {
            this.slots.setElementAt(null, 24);
         }

         // With no place by hits, the entry is appended while below 25, or else takes the first
         // empty slot; with none, nothing is inserted.
         if (position < 0) {
            position = this.slots.size() < 25 ? this.slots.size() : this.slots.indexOf(null);
         }

         if (position >= 0) {
            this.insertSlot(created, position);
         }
      } else {
         item[3] = ((Integer)item[3]).intValue() + 1;
         if (((Byte)item[2]).byteValue() == 0) {
            // -1 here means the entry already sits above every automatic entry with fewer hits, so
            // it stays where it is.
            position = this.findInsertIndex(item);
            if (position >= 0) {
               this.insertSlot(item, position);
            }
         } else {
            position = -1;
         }
      }

      if (persist) {
         this.save();
      }

      return position >= 0 && position < this.getMaxVisible();
   }

   /**
    * Only when forced or while AppConfig.naviDisplayMode is unset (-1): 80-pixel icons give mode 2
    * and any other size mode 1.
    */
   public void updateDisplayMode(boolean force) {
      if (force || AppConfig.naviDisplayMode == -1) {
         byte newMode;
         if (this.iconSizes[0] == 80) {
            newMode = 2;
         } else {
            newMode = 1;
         }

         AppConfig.naviDisplayMode = newMode;
      }

   }

   /**
    * Reports the one-based position and type of a non-empty slot, then counts a visit for it
    * without saving and asks the host to redraw when the entry ends up visible. Finally queues
    * fetches while mode is not 0 and pendingCounter is below 10.
    */
   public void notifySlotChanged(int index) {
      if (index >= 0 && index < this.slots.size()) {
         Object[] item = (Object[])this.slots.elementAt(index);
         if (item != null) {
            NavEvents.onItemOpened(this.getUrl(index), (byte)(index + 1), ((Byte)item[2]).byteValue());
         }
      }

      if (this.refreshSlot(index)) {
         BrowserCallback callback = BrowserApp.mainWindow.getHost();
         if (callback != null) {
            callback.refreshNaviView();
         }
      }

      if (this.mode != 0 && this.pendingCounter < 10) {
         this.syncPending();
      }

   }

   /**
    * True when sync is off or the url has no server entry yet.
    */
   public boolean canAdd(String url) {
      return !this.syncEnabled || this.indexOfUrl(this.serverList, url) < 0;
   }

   public boolean contains(String url) {
      return this.findByUrl(url) != null;
   }

   /**
    * Returns 2 when the exact url is already queued, 1 when it was added, and 0 when mode is 0,
    * the url is invalid or 25 urls are queued.
    */
   public final synchronized byte addPending(String url) {
      if (this.mode != 0 && UrlCodec.isValidUrl(url)) {
         if (this.pendingList.indexOf(url) != -1) {
            return 2;
         }

         if (this.pendingList.size() < 25) {
            this.pendingList.addElement(url);
            return 1;
         }
      }

      return 0;
   }

   /**
    * False for an empty url or one that was not queued; the match is exact, not normalized.
    */
   public boolean removePending(String url) {
      boolean removed;
      if (StringUtil.isEmpty(url)) {
         removed = false;
      } else {
         removed = this.pendingList.removeElement(url);
      }

      return removed;
   }

   /**
    * Null for an empty slot; throws for an index at or beyond the slot count.
    */
   public Object[] getSlot(int index) {
      return (Object[])this.slots.elementAt(index);
   }

   /**
    * A slot with a server index of 0 or more shows that entry's icon; -1, -2, an empty slot or
    * sync off give null.
    */
   public BitmapHolder getIcon(int index) {
      Object serverIndex = this.getSlotField(index, 0);
      if (serverIndex != null) {
         int position = ((Integer)serverIndex).intValue();
         if (position >= 0) {
            return this.syncEnabled ? (BitmapHolder)((Object[])this.serverList.elementAt(position))[0] : null;
         }
      }

      return null;
   }

   public String getName(int index) {
      return (String)this.getSlotField(index, 4);
   }

   /**
    * An empty slot reports 2, the same as a type-2 entry.
    */
   public byte getType(int index) {
      Object value = this.getSlotField(index, 2);
      byte type;
      if (value != null) {
         type = ((Byte)value).byteValue();
      } else {
         type = 2;
      }

      return type;
   }

   /**
    * Empty slots report 0, the same as an entry still waiting for its icon.
    */
   public byte getStatus(int index) {
      Object value = this.getSlotField(index, 1);
      byte status;
      if (value == null) {
         status = 0;
      } else {
         status = ((Byte)value).byteValue();
      }

      return status;
   }

   public int getHits(int index) {
      Object value = this.getSlotField(index, 3);
      return value == null ? 0 : ((Integer)value).intValue();
   }

   public String getUrl(int index) {
      return (String)this.getSlotField(index, 5);
   }

   public byte getFlag(int index) {
      Object value = this.getSlotField(index, 6);
      byte flag;
      if (value == null) {
         flag = 0;
      } else {
         flag = ((Byte)value).byteValue();
      }

      return flag;
   }

   /**
    * Does for one slot what syncPending does for each visible slot, without reporting whether
    * anything changed.
    */
   public void markSynced(int index) {
      Object[] item = (Object[])this.slots.elementAt(index);
      if (this.syncEnabled && item != null && ((Byte)item[2]).byteValue() != 2 && ((Byte)item[1]).byteValue() == 0) {
         String url = (String)item[5];
         if (this.indexOfUrl(this.serverList, url) < 0) {
            this.assignSlot(index, item, null);
         }

         item[1] = (byte)3;
         this.addPending(item[5].toString());
      }

   }

   /**
    * Replays addOrTouch with the slot's own name, url and flag, so its hits grow by one and it may
    * move; nothing is saved. An empty slot throws.
    */
   public boolean refreshSlot(int index) {
      Object[] item = (Object[])this.slots.elementAt(index);
      return this.addOrTouch((String)item[4], (String)item[5], ((Byte)item[6]).byteValue(), false);
   }

   /**
    * Also unqueues the url, because the entry is gone.
    */
   public void deleteSlot(int index) {
      this.removeSlot(index, true, null);
      this.save();
   }

   /**
    * Pins the entry as type 1 so hit reordering no longer moves it; an empty slot throws.
    */
   public void activateSlot(int index) {
      ((Object[])this.slots.elementAt(index))[2] = (byte)1;
      this.save();
   }

   /**
    * Turns the entry back into an automatic one and places it by hits. When findInsertIndex gives
    * -1, automatic entries below with more hits move up past it one by one. For [X auto 1 hit, A
    * auto 5, B auto 3, C auto 0], moving index 0 gives [A, B, X, C]. Otherwise insertSlot moves it
    * up. Saves in both cases.
    */
   public void moveSlot(int index) {
      Object[] item = (Object[])this.slots.elementAt(index);
      item[2] = (byte)0;
      int position = this.findInsertIndex(item);
      if (position < 0) {
         int hits = ((Integer)item[3]).intValue();
         boolean moved = false;

         // Let automatic entries with more hits move up past this one.
         for(int next = index + 1; next < this.slots.size(); ++next) {
            Object[] current = (Object[])this.slots.elementAt(next);
            if (current == null) {
               break;
            }

            if (((Byte)current[2]).byteValue() == 0) {
               if (((Integer)current[3]).intValue() <= hits) {
                  break;
               }

               this.slots.setElementAt(current, index);
               // An entry moving up from index slotCapacity needs a server entry and may take
               // item's.
               if (next == this.slotCapacity) {
                  this.assignSlot(next, current, item);
               }

               moved = true;
               index = next;
            }
         }

         if (moved) {
            this.slots.setElementAt(item, index);
         }
      } else {
         this.insertSlot(item, position);
         // If the push-down was absorbed by an empty slot before reaching item's old place, that
         // place still holds item, so it is cleared to keep one copy.
         if (this.getSlot(index) == item) {
            this.slots.setElementAt(null, index);
         }
      }

      this.save();
   }

   /**
    * Indexes beyond the slot count also count as empty.
    */
   public boolean isSlotEmpty(int index) {
      return index >= this.slots.size() ? true : this.slots.elementAt(index) == null;
   }

   /**
    * Queues fetches for visible slots without icons and notifies listeners only when at least one
    * slot was marked.
    */
   public void flushIfChanged() {
      if (this.syncPending()) {
         NavEvents.notifyChanged();
      }

   }
}
