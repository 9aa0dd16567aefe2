// Stand-in for the vendor SDK's start-up step interface (com.fenlenia.lsplat.Iinit).
package com.fenlenia.lsplat;

public interface Iinit {
    void init();
}
