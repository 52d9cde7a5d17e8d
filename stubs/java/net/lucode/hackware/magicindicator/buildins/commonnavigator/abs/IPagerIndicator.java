// Stand-in for MagicIndicator's IPagerIndicator: marks the selected title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

public interface IPagerIndicator {
    /** The title view of the selected page. */
    void onPageSelected(View selectedTitle);
}
