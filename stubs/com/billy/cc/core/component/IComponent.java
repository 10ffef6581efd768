// Stand-in for the CC component bus (com.billy.cc.core.component), which no registry here serves.
package com.billy.cc.core.component;

/** A component answers the calls made to its name. */
public interface IComponent {
    String getName();

    /**
     * @return true when the result is sent later with {@link CC#sendCCResult}, false when it was sent already
     */
    boolean onCall(CC cc);
}
