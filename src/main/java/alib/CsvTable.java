package alib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/*
--- value format ---
array: [1,2]
object: {"key":""}
strings: ["cat","dog"]
*/


public class CsvTable {
	
	/*---
	Field[0]
	{
		name: "id"
		type: "int"
	}
	
	Field[1]
	{
		name: "type"
		type: "int"
	}
	---*/
	CsvField[]  head;

	/*---
	Record[0]
	{
		0 //id
		1 //type
	}
	
	Record[1]
	{
		0 //id
		1 //type
	}
	---*/
	Object[]  body;


	//--- method --------------------

	public static CsvTable New(String Strings){

		// Returns null when the text has an unterminated quote or a header type this parser does
		// not know.
		CsvTable Table = __arrayTotable(
			__stringToArray(Strings)
		);
		return Table;

	}

	/**
	 * Keys are header names, so a repeated name keeps the later column. Object, array and strings
	 * cells are stored as JSON text and parsed again on every call, so each call returns new maps
	 * and arrays.
	 */
	private HashMap<String,Object> rowToObject(Object[] Row){

		HashMap<String,Object>  Obj = new HashMap<String,Object>();
		int                     len = head.length;

		for(int i = 0;i < len;i++){
			String name   = head[i].name;
			String type   = head[i].type;
			Object val    = Row[i];

			if(
				Arrays.asList(JSON_OBJ_TYPES).indexOf(type) != -1
			){
				Obj.put( name, alib.DataIo.jsonStrToObj( (String)val ) );
			} else{
				Obj.put(name, val);
			}
		}

		return Obj;

	}

	private Object[] rowsToObjects(Object[] Rows){

		ArrayList<Object>  ObjArray = new ArrayList<Object>();
		int                len      = Rows.length;

		for(int i = 0;i < len;i++){
			Object[]  Row    = (Object[])Rows[i];
			ObjArray.add( rowToObject(Row) );
		}

		return ObjArray.toArray();

	}

	/**
	select all element

	@return rows
	*/
	Object[] selectAll(){
		return rowsToObjects(body);
	}

	/**
	select the first row whose column data matches value, as an object.

	@method selectObjectWhenEqual
	@param value         value of compare
	@param fieldHeadNum  column index
	@return row object or null
	*/
	HashMap<String,Object> selectObjectWhenEqual(final Object value, final int fieldHeadNum){

		Object[] Row = selectRowWhenEqual(value, fieldHeadNum);
		if(Row != null){
			return rowToObject(Row);
		} else{
			return null;
		}

	}

	/**
	select the first row whose column data matches value.

	@method selectRowWhenEqual
	@param value         value of compare
	@param fieldHeadNum  column index
	@return row or null
	*/
	Object[] selectRowWhenEqual(final Object value, final int fieldHeadNum){

		for(Object  TmpRow: body){
			Object[]  Row = (Object[])TmpRow;

			// Compares by text, so an int 3 matches a cell holding 3. Only the first match is
			// returned.
			if(Row[fieldHeadNum].toString().equals(value.toString())){
				return Row;
			}

		}

		return null;

	}

	//--- private or static ---
	static private ArrayList<ArrayList<String>> __stringToArray(final String Strings){


		//--- var ---------------------
		int   charIndex = 0;
		ArrayList<ArrayList<String>>  Array = new ArrayList<ArrayList<String>>();
		final int  TEXT_END = Strings.length();
		//--- var ---------------------

		do{

			String Comma       = ",";
			String LineBreaker = "\r\n";
			// Each pass parses one row from charIndex. On leaving the column loop, i is just past
			// that row's CRLF, so charIndex += i starts the next row.
			String Line        = Strings.substring(charIndex);
			int    len         = Line.length();
			int    i           = 0;

			ArrayList<String>  RowArray = new ArrayList<String>();

			//--- split column ---
			while(i < len){

				int   cellStart = i;
				char  thisChar = Line.charAt(i);

				// finish Line
				if(
					thisChar  == '\r' &&
					Line.charAt(i + 1) == '\n'
				){
					// Rows end only at CRLF. A bare LF does not end a row.
					i += 2;            // skip \r\n
					break;
				}

				// is comma
				if(thisChar == ','){

					// a comma that starts the row follows an empty first cell
					if(i == 0) RowArray.add("");

					// next char; the end of the text reads as a comma, so a last comma adds an empty cell
					thisChar = (i + 1 < len) ? Line.charAt(i + 1) : ',';

					// is comma
					if(thisChar == ','){
						i += 1;
						RowArray.add("");
						continue;
					}

					// is linebreak
					if(
						thisChar  == '\r' &&
						Line.charAt(i + 2) == '\n'
					){
						i += 1;
						RowArray.add("");
						continue;
					}

					// Skips the comma so the next column starts after it.
					i += 1;
					continue;
				}

				// is " char
				if(thisChar == '"'){

					i += 1;

					while(true){
						i = Line.indexOf("\"", i);

						// end failed
						if(i == -1){
							patch.trace("invalidColonEnd");
							// An unterminated quote fails the whole parse.
							return null;
						}

						// "" is an escaped quote, keep searching
						if(i + 1 == len || Line.charAt(i + 1) != '"') break;
						i += 2;
					}

					// The opening quote is at cellStart; doubled quotes become one. Example: "a""b"
					// gives a"b.
					String Word = Line.substring(cellStart + 1, i).replace("\"\"", "\"");
					RowArray.add(Word);
					i += 1;
					continue;

				}

				// raw char
				int CommaPos      = Line.indexOf(Comma, i);
				int LineBreakPos  = Line.indexOf(LineBreaker, i);

				// if not find Comma
				if(CommaPos == -1){
					CommaPos = len;
				}

				// if not find LineBreaker
				if(LineBreakPos == -1){
					LineBreakPos = len;
				}

				// meet end
				boolean Break = (LineBreakPos < CommaPos ? true : false);
				// i stops on the delimiter, not past it, so the next pass handles that comma or
				// CRLF.
				if(Break) i = LineBreakPos;
				else      i = CommaPos;

				String Col = Line.substring(cellStart, i);

				RowArray.add(Col);

			}

			//--- add row array ---
			Array.add(RowArray);

			//--- next row ---
			charIndex += i;

		} while(charIndex < TEXT_END);

		return Array;

	}

	/**
	convert csv data to database table.<br>

	example array:<br>
	0: [id:int, type:0x, desc:string]<br>
	1: [0, 'A', ''DOG'']<br>
	2: [1, 'B', 'CAT']<br>

	@method __arrayTotable
	@param ary
	@return Table
	**/
	static private CsvTable __arrayTotable(ArrayList<ArrayList<String>> ary){

		// the text failed to parse
		if(ary == null) return null;

		//--- set head ---
		ArrayList<String>  firstRow = ary.remove(0);  // shift()
		CsvField[]  fields   = new CsvField[firstRow.size()];
		int    len      = fields.length;

		for(int i = 0;i < len;i ++){
			// The header row is name:type. The type picks the conversion for every cell in that
			// column.
			String[]  _cell = firstRow.get(i).split(":");
			CsvField  field = new CsvField();

			// set
			field.name = _cell[0];
			field.type = _cell[1];
			fields[i] = field;
		}


		//--- set data ---
		ArrayList<Object[]> bodies    = new ArrayList<Object[]>();
		ArrayList<Object>   rowArray = null;
		len = ary.size();

		for(int i = 0;i < len;i++){

			ArrayList<String>  _row = ary.get(i);
			rowArray = new ArrayList<Object>();

			for(int j = 0,lenJ = _row.size();j < lenJ;j++){
				String cell   = _row.get(j);
				String format = fields[j].type;

				switch(format){

					case "int":
						// An empty numeric cell becomes 0, and 0f for number.
						rowArray.add( (cell.isEmpty() ? 0 : Integer.parseInt(cell)) );
					break;

					case "string":
						rowArray.add(cell);
					break;

					case "strings":
						// Example: a,b becomes ["a","b"].
						rowArray.add("[\"" + cell.replace(",","\",\"") + "\"]");
					break;

					case "0b":
						rowArray.add( (cell.isEmpty() ? 0 : Integer.parseInt(cell, 2)) );
					break;

					case "0x":
						rowArray.add((cell.isEmpty() ? 0 : Integer.parseInt(cell, 16)));
					break;

					case "number":
						rowArray.add( (cell.isEmpty() ? 0f : Float.parseFloat(cell)) );
					break;

					case "object":
						// Example: "k":1 becomes {"k":1}. An empty cell becomes {}.
						String txt = (cell.isEmpty() ? "{}" : ("{" + cell + "}"));
						rowArray.add(txt);
					break;

					case "array":
						cell = (cell.isEmpty() ? "[]" : ("[" + cell + "]"));
						rowArray.add(cell);
					break;

					default:
						patch.trace("unknownFiledType");
						// One unknown type discards the whole table.
						return null;

				}

			}

			bodies.add(rowArray.toArray());

		}

		CsvTable table = new CsvTable();
		table.head = fields;
		table.body = bodies.toArray();
		return table;

	}

	//--- close or private ---------
	public static final String[]  JSON_OBJ_TYPES = {"object","array","strings"};

}
