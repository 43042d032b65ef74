/*
 * Keeps named form tables in memory and persists them to one file of encoded UTF records. The file
 * holds a "<list>" marker followed by the form names in recency order, then one block per form: a
 * "<form>" marker, the form name, its currentKey, and alternating entry names and values. load
 * creates the singleton and parses the file into it; save writes only if an instance exists.
 * putForm keeps the name list at most 100 long by evicting the oldest name. getFormValue caches
 * the last table it looked up in currentForm.
 */
package com.uc.browser2;

import android.content.Context;

import app.storage.AppFiles;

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
import java.util.Vector;

public class FormDataStore {
	private static final int BUFFER_SIZE = 512;
	private static final String FILE_NAME = "ucformdata.dat";

	// It is a table of name/Formdata table
	private Hashtable forms;
	/**
	 * Cache for getFormValue. putForm replaces it when a table with the same name is put, and
	 * clears it when that name is evicted.
	 */
	private ParamTable currentForm;
	/**
	 * Index 0 holds the name put least recently; putForm moves a reused name to the end.
	 */
	private ArrayList formNames;

	private static FormDataStore instance;
	private static final String FORM_MARKER = "<form>";
	private static final String LIST_MARKER = "<list>";

	private FormDataStore() {
		forms = new Hashtable();
		formNames = new ArrayList();
	}

	/**
	 * After destroy, save returns false until getInstance or load builds a fresh, empty store.
	 */
	public static void destroy() {

		if (instance != null) {
			instance.clearState();
		}
		instance = null;
	}

	public static FormDataStore getInstance() {

		if (instance == null) {
			synchronized (FormDataStore.class) {
				if (instance == null) {
					instance = new FormDataStore();
				}
			}
		}

		return instance;
	}

	private void clearState() {

		if (forms != null) {
			forms.clear();
			forms = null;
		}
		if (formNames != null) {
			formNames = null;
		}
		instance = null;
	}

	/**
	 * Load the form data from storage
	 * 
	 * @return boolean, false - failed, true - succeed
	 */
	public static boolean load() {

		FormDataStore formData = FormDataStore.getInstance();

		return formData.readFile();
	}

	/**
	 * Returns false without touching the file when no instance has been created.
	 */
	public static boolean save() {

		return (instance == null) ? false : instance.writeFile();
	}

	/**
	 * Read form data from file
	 * 
	 * @return
	 */
	private boolean readFile() {

		InputStream is = AppFiles.openFileInputIfExists(FILE_NAME);
		if (is == null) {

			// A missing file gives false, while an empty file gives true with nothing loaded.
			return false;
		}

		Vector buffer = new Vector();
		byte[] temp;
		int count = 0;

		try {

			// Reads up to 512 bytes a chunk; a short chunk is cut to what was read.
			while (is.available() > 0) {
				temp = new byte[BUFFER_SIZE];
				int read = is.read(temp);
				if (read < 0) {
					break;
				}
				count += read;
				// A short read is trimmed to its length, so a 1100-byte file yields chunks of 512,
				// 512 and 76 bytes.
				if (read < BUFFER_SIZE) {
					byte[] part = new byte[read];
					System.arraycopy(temp, 0, part, 0, read);
					temp = part;
				}
				buffer.add(temp);
			}
		} catch (IOException e) {
			// can't read file
		} finally {
			try {
				if (is != null) {
					is.close();

				}
			} catch (IOException e) {
			}
		}

		if (count == 0) {

			return true;
		}

		// Retrieve the max range.
		byte[] content = new byte[count];
		if (buffer.size() == 1) {

			System.arraycopy(buffer.get(0), 0, content, 0, count);
		} else {

			int len, p = 0;
			for (Enumeration i = buffer.elements(); i.hasMoreElements();) {

				temp = (byte[]) i.nextElement();
				// The copy length is capped at the bytes still owed to content, so p never runs
				// past count.
				if (count - p < temp.length) {

					len = count - p;
				} else {

					len = temp.length;
				}

				System.arraycopy(temp, 0, content, p, len);
				p += len;
			}
		}

		try {
			// writeFile stores StringUtil.encode output, so the bytes go through StringUtil.decode
			// before parsing.
			StringUtil.decode(content, true);
			ByteArrayInputStream bais = new ByteArrayInputStream(content);
			DataInputStream dis = new DataInputStream(bais);
			ParamTable table = null;
			NameValue nv;
			String name = null;
			// Status tracks the next record of a form block: 0 is the form name, 1 its currentKey,
			// 2 an entry name, and 3 its value, after which parsing returns to 2. For example,
			// "<form>", "login", "user", "user", "alice" gives table login with currentKey "user"
			// and the entry user=alice.
			int status = 0;
			boolean indexParsing = false;
			while (dis.available() > 0) {

				String tempStr = dis.readUTF();
				// "<list>" replaces formNames and makes each following string a name until the
				// first "<form>" marker.
				if (tempStr.equals(LIST_MARKER)) {

					formNames = new ArrayList();
					indexParsing = true;
					continue;
				} else if (tempStr.equals(FORM_MARKER)) {

					status = 0;
					indexParsing = false;
					continue;
				}

				if (indexParsing == true) {

					formNames.add(tempStr);
				} else {

					switch (status) {
					case 0:

						table = new ParamTable();
						table.name = tempStr;
						forms.put(table.name, table);
						status++;
						break;

					case 1:

						table.currentKey = tempStr;
						status++;
						break;

					case 2:

						status = 3;
						name = tempStr;
						break;

					case 3:

						nv = new NameValue(name, tempStr);
						table.entries.add(nv);
						status = 2;
						name = null;
						break;

					default:
						break;
					}
				}
			}
		} catch (Exception e) {
		}

		return true;
	}

	/**
	 * Write the form data back to storage.
	 * 
	 * @return
	 */
	private boolean writeFile() {

		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;
		OutputStream os = null;

		try {
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);

			// When forms is null after clearState, nothing is written, the old file stays, and
			// true is still returned.
			if (forms != null) {

				// write out a index to record form name orders
				dos.writeUTF(LIST_MARKER);
				for (int i = 0, len = formNames.size(); i < len; i++) {

					dos.writeUTF((String) formNames.get(i));
				}

				ParamTable table;
				Enumeration e = forms.elements();
				while (e.hasMoreElements()) {

					table = (ParamTable) e.nextElement();
					dos.writeUTF(FORM_MARKER);
					dos.writeUTF(table.name);

					// A null currentKey is written as an empty string, since writeUTF throws on
					// null.
					if (table.currentKey == null) {
						table.currentKey = "";
					}
					dos.writeUTF(table.currentKey);
					NameValue nameValue;
					String name;
					String value;
					for (Enumeration entries = table.entries.elements(); entries
							.hasMoreElements();) {

						nameValue = (NameValue) entries.nextElement();
						name = nameValue.name;
						value = nameValue.value;
						dos.writeUTF(name);
						dos.writeUTF(value);
					}
				}

				byte[] encData;
				encData = baos.toByteArray();
				byte[] tempData = StringUtil.encode(encData);
				encData = tempData;

				// The file is opened only after the whole buffer is built and encoded, so an
				// IOException while serializing returns false before the file is opened.
				os = AppFiles.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
				os.write(encData);
			}

		} catch (IOException e) {
			return false;
		} finally {

			try {

				if (baos != null) {

					baos.close();
				}

				if (dos != null) {

					dos.close();
				}

				if (os != null) {

					os.close();
				}
			} catch (IOException e) {
			}
		}

		return true;
	}

	public boolean putForm(ParamTable table) {

		forms.put(table.name, table);

		// make the recently used first
		if (formNames.contains(table.name)) {
			formNames.remove(table.name);
			formNames.add(table.name);
		} else {

			formNames.add(table.name);
		}

		// Putting a 101st distinct name removes the name at index 0 from both formNames and forms.
		if (formNames.size() > 100) {

			String name = (String) formNames.remove(0);
			forms.remove(name);
			if (currentForm != null && currentForm.name.equals(name)) {
				currentForm = null;
			}
		}

		if (currentForm != null && currentForm.name.equals(table.name)) {
			currentForm = table;
		}
		return true;
	}

	public void clearFormData() {

		currentForm = null;
		formNames.clear();
		forms.clear();
		// Writing right after clearing overwrites the file with just the "<list>" marker.
		writeFile();
	}

	public String getFormValue(String formName, String name) {
		if (forms == null || formName == null || name == null) {
			return null;
		}

		if (currentForm == null || !currentForm.name.equals(formName)) {
			currentForm = (ParamTable) forms.get(formName);
			if (currentForm == null) {
				return null;
			}
		}

		return currentForm.getValue(name);

	}
}
