// Stands in for the native DOView: a stored view with its name, split type and window items (tree cameras).
package standin;

import com.milanix.sdk.domain.DOView;
import com.milanix.sdk.domain.DOViewItem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;

@Implements(DOView.class)
public class ShadowDOView {
    @RealObject
    private DOView real;

    private StandInData.View r() {
        return StandInServer.rec(real);
    }

    @Implementation
    protected String getName() {
        return r().name;
    }

    @Implementation
    protected int getSpliteType() {
        return r().split;
    }

    @Implementation
    protected ArrayList<DOViewItem> getViewItems() {
        return StandInServer.sessionOf(real).viewItems(r());
    }
}
