package com.dralatec.traceback.integrations.mopub;

import com.dralatec.traceback.internal.BlockMixer;

/**
 * Key step of {@link MopubAdapter}'s click broadcast string decoding: stirs the two four-char states for each char.
 */
final class StringKeyMixer {
    private StringKeyMixer() {
    }

    static void mix(char[] state, char[] key, int index) {
        BlockMixer.mixBlocks(state, key, index);
    }
}
