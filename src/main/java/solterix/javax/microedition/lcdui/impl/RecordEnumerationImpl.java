package solterix.javax.microedition.lcdui.impl;

import solterix.javax.microedition.rms.InvalidRecordIDException;
import solterix.javax.microedition.rms.RecordEnumeration;
import solterix.javax.microedition.rms.RecordStore;
import solterix.javax.microedition.rms.RecordStoreException;

/**
 * Walks records by id, starting at id 0. It passes over the ids of deleted records, counts the
 * records read against the store's count and asks the store for it on every call, so it sees
 * additions made after it was created.
 */
public class RecordEnumerationImpl implements RecordEnumeration{
	int currentIndex;
	int read;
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
	 * Reads before advancing, so the first call returns the record with the lowest id. The ids of
	 * deleted records are passed over.
	 */
	public byte[] nextRecord() throws RecordStoreException{
		while(read < recordStore.getNumRecords()){
			try{
				recordStore.getRecord(currentIndex, null, 0);
				break;
			} catch(InvalidRecordIDException e){
				currentIndex++;
			}
		}
		byte[] temp = recordStore.getRecord(currentIndex);
		currentIndex++;
		read++;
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
		boolean result = read < recordStore.getNumRecords();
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
