// Stand-in for MagicIndicator's IPagerNavigator: what a MagicIndicator shows and steps.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void onPageSelected(int position);
}
