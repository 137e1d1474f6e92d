/* Stand-in for libNativeRQD.so, the crash reporter's native part: empty, it only has to load. */
