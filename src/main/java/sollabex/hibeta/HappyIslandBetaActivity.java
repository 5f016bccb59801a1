/*
 * Declares an activity that inherits everything from HappyIslandActivity unchanged.
 */
package sollabex.hibeta;

import sollabex.hicore.HappyIslandActivity;

public class HappyIslandBetaActivity extends HappyIslandActivity {
}
