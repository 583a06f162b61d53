package com.telritec.mobile.news.entity;

import java.util.List;

/**
 * Equality and hashCode use the id only, while ordering uses the label only. Two equal objects can
 * therefore compare as non-zero, and two unequal ones can compare as 0.
 */
public class NewspaperIdLabel implements Comparable<NewspaperIdLabel> {

	private String id;
	private String label = null;
	
	public NewspaperIdLabel(String id) {
		this.id = id;
	}

	public NewspaperIdLabel(String id, String label) {
		this.id = id;
		this.label = label;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	
	/**
	 * Converts a list of NewspaperIdLabel to an array of Strings. 
	 * @param list the list of NewspaperIdLabel. 
	 * @return an array of Strings. 
	 */
    public static CharSequence[] toArray(List<NewspaperIdLabel> list) {
        // A null list gives an empty array. Null labels are copied as null entries.
        if (list == null) {
            return new CharSequence[]{};
        }
        String[] titlesArray = new String[list.size()];
        for (int n = 0; n < list.size(); n++)
            titlesArray[n] = list.get(n).getLabel();
        return titlesArray;
    }
    
    
    /**
     * Converts a list of NewspaperIdLabel to an array of Strings, containing only the ID's of the NewspaperIdLabel. 
     * @param list the list of NewspaperIdLabel. 
     * @return an array of Strings, containing the ID's. 
     */
    public static CharSequence[] toArrayIds(List<NewspaperIdLabel> list){
        if (list == null) {
            return new CharSequence[]{};
        }
        String[] idsArray = new String[list.size()];
        for (int n = 0; n < list.size(); n++)
            idsArray[n] = list.get(n).getId();
        return idsArray;
    }    
    


	@Override
	public int hashCode() {
		// A null id hashes to 0. Ids are trimmed, matching equals.
		return this.id == null ? 0 : this.id.trim().hashCode();
	}

	@Override
	public boolean equals(Object o) {
		
		if (this.id != null) {
			if (o instanceof NewspaperIdLabel) {
				// Both ids are trimmed, so "a" equals " a " and " a " equals "a".
				// A null id on the other object is never equal.
				if (((NewspaperIdLabel) o).getId() != null
						&& this.id.trim().equals(((NewspaperIdLabel) o).getId().trim())) {
					return true;
				} else {
					return false;
				}
			} 
			else if(o instanceof String){
				// Also equal to a String holding the exact id, untrimmed, although String.equals
				// never returns true the other way.
				if (this.id.equals(o)) {
					return true;
				} else {
					return false;
				}
			}
			else {
				return false;
			}
		}
		// An object with a null id is never equal to anything, not even itself.
		return false;		
	}

	@Override
	public int compareTo(NewspaperIdLabel another) {
		
		// Two missing labels compare as 0 whatever their ids.
		if(this.label==null && another.getLabel() == null) return 0;
		
		if(this.label != null) {
			// Labels set sort after missing ones
			if (another.getLabel() == null) return 1;
			// Case-sensitive String order, so "Z" sorts before "a".
			return this.label.compareTo(another.getLabel());
		}
		else return -1;
	}

	@Override
	public String toString() {
		return "NewspaperIdLabel{" +
				"id='" + id + '\'' +
				", label='" + label + '\'' +
				'}';
	}


}
