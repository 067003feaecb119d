package alib;

/**
 * One header cell of a CsvTable: the column's name and its type (int, string, strings, 0b, 0x,
 * number, object, array).
 */
public class CsvField {
	public String name;
	public String type;
}
