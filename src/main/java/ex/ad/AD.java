/*
 * Contract for an ad back end: slot and context setup, then show, close and queries by integer
 * type.
 */
package ex.ad;

import android.content.Context;
import android.view.View;

public interface AD {

	void SetSlot(Object[] slot);
	void SetContext(Context c);
	boolean Show(int type);
	boolean Close(int type);
	boolean GetLoadedStatus(int type);
	View GetViewBy(int type);
}
