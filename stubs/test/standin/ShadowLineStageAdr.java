// Stands in for the native game library that LineStageAdr loads (System.loadLibrary("game")): naming
// the class in a Robolectric shadow instruments it, which turns that load into a no-op. It extends
// ShadowActivity so that shadowOf(activity) and Robolectric's own activity handling keep working.
package standin;

import com.linecorp.LGSTAGE.LineStageAdr;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * It adds no methods, so all its behaviour is ShadowActivity's.
 */
@Implements(LineStageAdr.class)
public class ShadowLineStageAdr extends ShadowActivity {
}
