/*
 * Holds a list of SelectField blocks, stored as given to the constructor and returned unchanged by
 * getBlocks.
 */
package app.net.dto;

import androidx.annotation.NonNull;

import java.util.List;

public class BlockList {
    @NonNull private final List<SelectField> blocks;

    public BlockList(@NonNull List<SelectField> list) {
        blocks = list;
    }

    @NonNull public List<SelectField> getBlocks() { return blocks; }
}
