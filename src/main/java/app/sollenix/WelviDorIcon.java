/*
 * Enumerates five icon kinds, each tied to one image path in a shared folder.
 */
package app.sollenix;

public enum WelviDorIcon {
    Score1("images/ui/activeWelviDor/lhj-icon1.png"),
    Score2("images/ui/activeWelviDor/lhj-icon2.png"),
    Score3("images/ui/activeWelviDor/lhj-icon3.png"),
    FreeToken("images/ui/activeWelviDor/lhj-icon4.png"),
    Coin("images/ui/activeWelviDor/lhj-icon5.png"),
    ;

    /**
     * Set once per constant and exposed as a public final field.
     */
    public final String iconPath;

    WelviDorIcon(String iconPath) {
        this.iconPath = iconPath;
    }
}
