package alib;

import java.util.HashMap;

public class Language{

	//--- static ---
	static CsvTable  _strings;  // string table: id + one column per language field
	static CsvTable  _support;  // supported languages: iso_639_3166 list + field
	static String    field;

	//--- static ---
	public static void Init(
		CsvTable support,
		CsvTable strings,
		String   field_
	){

		_support = support;
		_strings = strings;
		field = field_;

		if(field == null){
			// Only when no field is given is one picked from the device locale.
			field = getFieldBy( support, alib.Envir.getISO_639_3166() );  // get lang shortname
			patch.trace("iso:%s,%s", alib.Envir.getISO_639_3166(), field);
		}

	}

	/**
	 * Support rows need an iso_639_3166 column of type strings or array, parsed into Object[], and
	 * a field column. Tries an exact code, then the language part alone, then the first row.
	 */
	static String getFieldBy(CsvTable support, String iso){

		Object[] rows = support.selectAll();

		// best match: en-us -> en-us
		for(int i = 0,len = rows.length;i < len;i++){
			HashMap<String,Object>  row  = (HashMap<String,Object>)rows[i];
			Object[]                isos = (Object[])row.get("iso_639_3166");
			for(Object item: isos){
				if(iso.equals(item)){
					return (String)row.get("field");
				}
			}
		}

		// simple match: en-us -> en
		String iso639 = iso.split("-")[0];
		for(int i = 0,len = rows.length;i < len;i++){
			HashMap<String,Object>  row  = (HashMap<String,Object>)rows[i];
			Object[]                isos = (Object[])row.get("iso_639_3166");
			for(Object item: isos){
				if(iso639.equals(item)){
					return (String)row.get("field");
				}
			}
		}

		// default: first supported language
		return (String)((HashMap<String,Object>)rows[0]).get("field");

	}

	/**
	* select language string by id in the current language field.
	* @param langID
	* @return value
	*/
	public static String id(int langID){

		// Column 0 holds the id. field names the column of the current language. Init must run
		// first.
		HashMap<String,Object> Obj = _strings.selectObjectWhenEqual(langID, 0);

		if(Obj == null){
			patch.trace("Can not find language id:" + langID);
			return "";
		}

		return (String)Obj.get(field);

	}

}
