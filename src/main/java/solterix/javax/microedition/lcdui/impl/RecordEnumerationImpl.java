package solterix.javax.microedition.lcdui.impl;

import solterix.javax.microedition.rms.RecordEnumeration;
import solterix.javax.microedition.rms.RecordStore;
import solterix.javax.microedition.rms.RecordStoreException;

/**
 * Walks records by position, starting at id 0. It reads record file currentIndex directly and asks
 * the store for counts on every call, so it sees additions made after it was created.
 */
public class RecordEnumerationImpl implements RecordEnumeration{
	int currentIndex;
	RecordStore recordStore;

	public RecordEnumerationImpl(RecordStore store){		
		this.recordStore = store;
	}

	public int numRecords(){
		int result = recordStore.getNumRecords();
		return result;
	}
	public void keepUpdated(boolean keepUpdated){
	
	}
	/**
	 * Reads before advancing, so the first call returns record 0. A missing id throws
	 * InvalidRecordIDException and leaves currentIndex unchanged.
	 */
	public byte[] nextRecord() throws RecordStoreException{
		byte[] temp = recordStore.getRecord(currentIndex);
		currentIndex++;
		return temp;
	}
	public int nextRecordId(){
		return recordStore.nextRecordId();
	}
	public byte[] previousRecord(){
		return null;
	}
	public int previousRecordId(){
		return 0;
	}
	public boolean hasNextElement(){
		boolean result = currentIndex < recordStore.getNumRecords();
		return result;
	}
	public boolean hasPreviousElement(){
		return currentIndex > 0;
	}
	public void rebuild(){
	
	}
	public void reset(){
	
	}
	public boolean isKeepUpdated(){
		return false;
	}
	public void destroy(){
		recordStore.closeRecordStore();
	}
	public int getCurrentIndex(){
		return currentIndex;
	}
	/**
	 * Returns 0 when there is no store or the count throws.
	 */
	public int countRecords(){
		
		try{
			if(recordStore != null){
				return recordStore.getNumRecords();
			} 
		} catch(Exception e){
			
		}
		
		return 0;
	}
}
