/*
 * Keeps saved form data in memory, keyed by form id, and persists it to ucformdata.dat through
 * J2MEAdapter, using Common's encoding. getInstance creates the shared manager. loadFromStorage
 * parses the file into it, and saveToStorage writes it back. putForm, getFormValue and clearAll
 * change and query the map. A recent-id list orders forms by when they were last put, so the map
 * keeps at most 100 of them. destroy drops the map and the list; after that, getInstance builds a
 * fresh, empty manager.
 */
package com.uc.jcore;

import solterix.J2MEAdapter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class FormDataManager {
	private Hashtable forms = new Hashtable();
	private ArrayList recentIds = new ArrayList(); // ids in order of use; the oldest is dropped past 100
	private FormData currentForm; // last form looked up
	private static final String LIST_TAG = "<list>";
	private static final String FORM_TAG = "<form>";
	private static final String FILE_NAME = "ucformdata.dat";
	private static FormDataManager instance;
	/**
	 * Read chunk size used by loadForms.
	 */
	private static final int BUFFER_SIZE = 512;

	private FormDataManager() 
	{
		return;
	}

	public static FormDataManager getInstance()
	{
		if (instance == null) {
			synchronized(FormDataManager.class) {
				if (instance == null) {
					instance = new FormDataManager();
				}
			}
		}
		return instance;
	}

	public static void destroy()
	{
		if (instance != null)
			instance.releaseResources();
		instance = null;
	}
	public static boolean loadFromStorage() {
		return getInstance().loadForms();
	}
	public static boolean saveToStorage() {
		// Returns false without writing when no manager exists, rather than creating one just to
		// save it.
		return instance == null ? false : instance.saveForms();
	}
	private void releaseResources() {
		if (this.forms != null) {
			this.forms.clear();
			this.forms = null;
		}
		if (this.recentIds != null)
			this.recentIds = null;
		// Clearing the static reference too means the next getInstance builds a new manager.
		instance = null;
	}
	private boolean loadForms() {
		// A missing file returns false and leaves the in-memory data as it is.
		InputStream in = J2MEAdapter.openInputStream(FILE_NAME);
		if (in == null) {
			return false;
		}
		Vector bufferVector = new Vector();  
		int length = 0;
		try {
			// Reads in 512-byte chunks while bytes remain available, trimming a short read to its
			// count. For example, 1100 bytes give chunks of 512, 512 and 76.
			while (in.available() > 0) {
				byte buffer[] = new byte[BUFFER_SIZE];
				int count = in.read(buffer);
				if (count < 0) break;
				length += count;
				if (count < BUFFER_SIZE) {
					byte part[] = new byte[count];
					System.arraycopy(buffer, 0, part, 0, count);
					buffer = part;
				}
				bufferVector.add(buffer);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}		
		// Joins the chunks in order into one array of the summed length; clamping blockLength
		// keeps each copy inside fileData.
		byte fileData[] = new byte[length];  
		// copy data to fileData
		if (bufferVector.size() == 1) {
			System.arraycopy(bufferVector.get(0), 0, fileData, 0, length);
		} else {
			int offset = 0;
			int blockLength = 0;
			for (Iterator it = bufferVector.iterator(); it.hasNext();) {
				byte area[] = (byte[])it.next();
				if (length - offset < area.length) {
					blockLength = length - offset;
				} else {
					blockLength = area.length;
				}
				System.arraycopy(area, 0, fileData, offset, blockLength);
				offset += blockLength;
			}
		}
		try {
			// Runs the bytes through Common.decodeData before parsing. The layout mirrors
			// saveForms: '<list>' then ids, then for each form '<form>', its id, its key and
			// alternating pair names and values.
			Common.decodeData(fileData, true);
			ByteArrayInputStream bais = new ByteArrayInputStream(fileData);
			DataInputStream dis = new DataInputStream(bais);
			byte tag = 0;
			String key = null;
			FormData formData = null;
			boolean isReadList = false;
			// tag tracks the next expected string: 0 is an id, 1 a key, 2 a pair name and 3 a pair
			// value. After a value it returns to 2, so any number of pairs can follow a form
			// header.
			while (dis.available() > 0) {
				String str = dis.readUTF();
				if (str.equals(LIST_TAG)) {
					// A list marker replaces recentIds, and every string up to the next form
					// marker is taken as an id.
					recentIds = new ArrayList();
					isReadList = true;
					continue;// read the following ids.
				} else if (str.equals(FORM_TAG)) {
					tag = 0;
					isReadList = false;// end of the list
					continue;
				}

				if (isReadList) {
					recentIds.add(str);
					continue;
				}

				switch (tag) {
				case 0:
					formData = new FormData();
					formData.id = str;
					// Loaded forms are added to the existing map without clearing it, so an id
					// already present is overwritten.
					forms.put(formData.id, formData);
					tag = 1;
					break;
				case 1:
					formData.key = str;
					tag = 2;
					break;
				case 2:
					key = str;
					tag = 3;
					break;
				case 3:
					KVPair pair = new KVPair(key, str);
					formData.pairs.add(pair);
					tag = 2;
					key = null;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}		
		catch (Exception e) {
			e.printStackTrace();
		}		
		// Once the file has opened, the result is true even if reading or parsing stopped on an
		// exception, and whatever was parsed so far is kept.
		return true;
	}

	private boolean saveForms() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		OutputStream out = null;
		try {
			if (forms != null) {
				// first save the recentIds 
				dos.writeUTF(LIST_TAG);
				int size = recentIds.size();
				for (int i = 0; i < size; i++) {
					dos.writeUTF((String)recentIds.get(i));
				}
				// iterated all FormData
				Enumeration enu = forms.elements();
				while (enu.hasMoreElements()) {
					FormData formData = (FormData)enu.nextElement();
					dos.writeUTF(FORM_TAG);
					dos.writeUTF(formData.id);
					// A null key becomes an empty string, both in the file and on the form itself,
					// so every form header keeps the id-then-key slots the parser counts on.
					if (formData.key == null) formData.key = "";
					dos.writeUTF(formData.key);
					Iterator i1 = formData.pairs.iterator();
					while (i1.hasNext()) {
						KVPair pair = (KVPair)i1.next();
						String key = pair.key;
						String value = pair.value;
						dos.writeUTF(key);
						dos.writeUTF(value);
					}
				}
				// The whole file is rewritten with the encoded bytes. Nothing is written when
				// forms is null, and the result is false after an IOException.
				byte processData[] = Common.encodeData(baos.toByteArray());
				out = (OutputStream)J2MEAdapter.openOutputStream(FILE_NAME, 0);
				out.write(processData);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (baos != null) try {
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (dos != null) try {
				dos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (out != null) try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	public String getFormValue(String id, String key) {
		// Returns null after destroy has released the map, for a null argument, or for an unknown
		// id.
		if (this.forms == null) return null;
		if ((id == null) || (key == null)) return null;

		// currentForm caches the last form found, so repeated lookups on the same id skip the
		// hashtable; a different id replaces the cache.
		if ((this.currentForm == null) || (!this.currentForm.id.equals(id))) {
			this.currentForm = ((FormData)this.forms.get(id));
			if (this.currentForm == null)
				return null;
		}
		return this.currentForm.getValue(key);
	}

	public boolean putForm(FormData formData) {
		// A form with an existing id replaces the old one, and its id moves to the newest end of
		// recentIds.
		this.forms.put(formData.id, formData);
		if (this.recentIds.contains(formData.id)) {
			this.recentIds.remove(formData.id);
			this.recentIds.add(formData.id);
		} else {
			this.recentIds.add(formData.id);
		}

		// Putting a 101st distinct id evicts the id at index 0 together with its form, and clears
		// currentForm if it held that form.
		if (this.recentIds.size() > 100) {
			String oldestId = (String)this.recentIds.remove(0);
			this.forms.remove(oldestId);
			if ((this.currentForm != null) && (this.currentForm.id.equals(oldestId))) {
				this.currentForm = null;
			}
		}

		// Repoints the cache at the new object so getFormValue does not return the replaced form's
		// pairs.
		if ((this.currentForm != null) && (this.currentForm.id.equals(formData.id))) {
			this.currentForm = formData;
		}
		return true;
	}

	public void clearAll() {
		this.currentForm = null;
		this.recentIds.clear();
		this.forms.clear();
		// Writes the emptied state at once, so the file then holds only the list marker.
		saveForms();
	}
}
