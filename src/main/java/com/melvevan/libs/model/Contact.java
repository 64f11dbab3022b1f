/*
 * Contact entry with an id, a word, a name and an array of phones, plus a parallel int array of
 * per-phone check marks. setPhones resizes the marks to fit the phones, checkPosition creates them
 * on demand, and the other methods read, count or reset them. A mark counts as selected only when
 * it equals 1.
 */
package com.melvevan.libs.model;

public class Contact {

	private String contactId;
	private String word;
	private String name;
	private String[] phones;
	/**
	 * checked[i] is the mark for phones[i]; it stays null until setPhones is called, or
	 * checkPosition is called while phones is set.
	 */
	private int[] checked;

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getWord() {
		return word;
	}
	public void setWord(String word) {
		this.word = word;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String[] getPhones() {
		return phones;
	}
	public void setPhones(String[] phones) {
		this.phones = phones;
		// Replaces the marks with a new all-zero array, so earlier selections are lost; phones
		// must not be null here.
		checked = new int[phones.length];
	}

	/**
	 * 联系人电话checked
	 */
	public void checkPosition(int position, int checked) {
		// Allocates the marks lazily; with no phones the call does nothing. position must be below
		// the array length.
		if (this.checked == null) {
			if (phones == null) {
				return;
			}
			this.checked = (new int[phones.length]);
		}
		this.checked[position] = checked;
	}

	/**
	 * 联系人电话checked
	 */
	public int getCheckPosition(int position){
		return checked == null ? 0 : checked[position];
	}
	
	/**
	 * 联系人电话checked
	 */
	public void clearChecked(){
		if(checked == null){
			return;
		}
		for(int i = 0 ; i < checked.length ; i++){
			checked[i] = 0;
		}
	}

	public int[] getChecked(){
		return checked;
	}

    /**
     * 获取选中数量
     */
    public int getCheckedCount(){
        if(this.checked == null){
            return 0;
        }
        int count = 0;
        for (int i : checked) {
            // Only an exact 1 counts: marks {1, 0, 2, 1} give 2.
            if(i == 1){
                count++;
            }
        }
        return count;
    }
}
