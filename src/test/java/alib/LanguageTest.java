/*
 * Checks the CSV parser and the language lookup against both inline text and the app's CSV assets.
 * asset reads a named asset as UTF-8 and parses it, and the last two tests use it to load the
 * support and strings tables.
 */
package alib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    static CsvTable asset(String name) {
        return CsvTable.New(DataIo.assetToUtf8(name));
    }

    @Test
    public void emptyAndQuotedCellsKeepTheirColumns() {
        // Uses CRLF rows, an empty last cell, an empty id cell, and a quoted cell with a comma and
        // a doubled quote. Row two's empty id is then found with key 0.
        CsvTable table = CsvTable.New("id:int,en:string,zh:string\r\n1,Loading,\r\n,Back,\"Fan,\"\"s\"\r\n3,\"Hi\",\"Ni\"");
        HashMap<String, Object> first = table.selectObjectWhenEqual(1, 0);
        assertEquals("Loading", first.get("en"));
        assertEquals("", first.get("zh"));
        assertEquals("Fan,\"s", table.selectObjectWhenEqual(0, 0).get("zh"));
        assertEquals("Ni", table.selectObjectWhenEqual(3, 0).get("zh"));
        assertEquals("", CsvTable.New("id:int,en:string\r\n4,").selectObjectWhenEqual(4, 0).get("en"));
        // An unknown column type (date) and an unclosed quote both make New return null instead of
        // a table.
        assertNull(CsvTable.New("id:date\r\n1\r\n"));
        assertNull(CsvTable.New("id:int,en:string\r\n1,\"Loading\r\n"));
    }

    @Test
    public void fieldIsPickedByCodeThenLanguageThenFirstRow() {
        CsvTable support = asset("app.language_support.csv");
        assertEquals("zh", Language.getFieldBy(support, "zh-tw"));
        assertEquals("zh", Language.getFieldBy(support, "zh-hk"));
        assertEquals("en", Language.getFieldBy(support, "fr-fr"));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void stringsFollowTheDeviceLocale() {
        Language.Init(asset("app.language_support.csv"), asset("app.language_strings.csv"), null);
        assertEquals("正在载入...", Language.id(1));
        assertEquals("", Language.id(999));
    }
}
