/* Part of the stand-in for droidninja.filepicker, which no registry here serves (see FilePickerBuilder). */
package droidninja.filepicker.models.sort;

public enum SortingTypes {
	name
}
