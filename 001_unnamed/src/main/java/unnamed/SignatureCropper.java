package unnamed;

import java.awt.Component;

public final class SignatureCropper {
    public SequenceGroup context;

    public SignatureCropper(SequenceGroup context, Component messageParent) {
        this.context = context;
    }

    public SignatureCropper(SequenceGroup context) {
        this(context, null);
    }

    /**
     * Tries to crop the contig based on the parameters
     * within the crop signatures of the given reference.
     * If the contig contains a match for a crop signature,
     * it is cropped at that match.
     * If not, that end is left as it is.
     */
    public final void cropToSignatures(Contig contig) {
        String contigName = contig.name;

        ReferenceSequence reference = context.selection.reference;

        if (reference == null || contig == null || !reference.signatureCrop) return;

        // suppress change events while cropping
        boolean eventsEnabled = contig.notifyListeners;
        // Restored at the end, so listeners see at most one event for the whole crop rather than
        // one per border change.
        contig.notifyListeners = false;

        char[] seq = contig.getBases();

        int start = contig.getLeftBorder();
        int end = contig.getRightBorder();

        // one pass per signature end (5' or 3')
        boolean cropped = false;
        // Order matters here. The 3' check below compares against start, which holds the 5' crop
        // only if size 5 is handled before size 3.
        for (int s = 0; s < SequenceUtils.sizes.length; s++) {
            // pick the appropriate sequence signature
            char[] signature = (SequenceUtils.sizes[s] == 5) ? reference.signature5 : reference.signature3;

            // if signature is null, it's invalid (but that's OK)
            if (StringUtils.isBlankChars(signature)) continue;

            // expand ambiguous conensus sequences when searching for all possible sequence signatures
            MotifSearcher finder = new MotifSearcher();
            finder.expandAmbiguity = true;
            finder.setPatternAndSearch(seq, new String(signature));

            // if no matches can be found, don't do anything
            int matches = finder.getMatchCount();
            if (matches == 0) {
                Logger.logMessage(context, contigName + " does not contain " + SequenceUtils.sizes[s] + "' signature.", 1);
                continue;
            } else if (matches < 1) continue;

            // there is at least one match for the crop signature
            if (matches >  1) {
                Logger.logMessage(context, contigName + " contains " + matches + " different matches for " + SequenceUtils.sizes[s] + "' signature.", 1);
            } else {
                Logger.logMessage(context, contigName + " contains unique match for " + SequenceUtils.sizes[s] + "' signature.", 0);
            }

            // first match for the 5' signature, last match for the 3' signature
            int[] match = (SequenceUtils.sizes[s] == 5) ? finder.getFirstMatch() : finder.getLastMatch();

            if (reference.signaturesInternal) {
                // Internal signatures stay inside the borders; otherwise the borders sit just
                // outside the match. With a match of [10, 19], the 5' start is index 10 when
                // internal and 20 otherwise, before toContigIndex converts it.
                if (SequenceUtils.sizes[s] == 5) start = contig.toContigIndex(match[0]);
                else end = contig.toContigIndex(match[1]);
            } else {
                if (SequenceUtils.sizes[s] == 5) start = contig.toContigIndex(match[1] + 1);
                else end = contig.toContigIndex(match[0] - 1);
            }

            /* cropping decisions are made by two criteria:
             *        s3     s5
             * nc  ok nc  < nc
             *  c  ok  c  < ok
             * 
             * nc = not cropped, c = cropped, ok = okay
             *
             * - ok if either side hasn't been cropped - end must be >= start
             * - not okay if either side has been cropped - reset end and
             *   ignore the 3' crop (leaves the 5' crop to stand, which is okay).
             */
            if (SequenceUtils.sizes[s] == 3 && end != -1 && start > end) {
                // A 3' crop that ends before the 5' start is dropped: end becomes -1 and the 5'
                // crop stands.
                end = -1;
            } else {
                Logger.logMessage(context, contigName + " was cropped by " + SequenceUtils.sizes[s] + "' signature.");
            }
        }
        // Borders are set only when they differ, so an unchanged contig fires no event.
        if (start != contig.getLeftBorder()) {
            contig.setLeftBorder(start);
            cropped = true;
        }
        if (end != contig.getRightBorder()) {
            contig.setRightBorder(end);
            cropped = true;
        }
        contig.notifyListeners = eventsEnabled;
        // One event is fired after both borders are set, and only if listeners were enabled on
        // entry.
        if (cropped && eventsEnabled) {
            contig.fireEvent(15);
        }
    }
}
