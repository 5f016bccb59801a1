/*
 * Inherits everything from HappyIslandActivity unchanged, under this package's name.
 */
package sollabex.hile;

import sollabex.hicore.HappyIslandActivity;

public class HappyIslandLEActivity extends HappyIslandActivity {
}
