package unnamed;

import java.awt.event.ActionEvent;

public final class CopySelectionAction extends AcceleratorAction {
    private final SequenceContextMenu menu;

    public CopySelectionAction(SequenceContextMenu a, String n, int s) {
        super(n, s);

        menu = a;
    }

    public final void actionPerformed(ActionEvent e) {
        //Puffer für die selektierten Basen
        StringBuffer sb = new StringBuffer();

        //Alle Nukleotide
        char[] sequence = menu.view.getSequenceModel().getBases();
        int[] b = menu.view.getSelectedIndices();

        for (int i=0; i< b.length; i++)
            sb.append(sequence[b[i]]);

        //Zwischenablage belegen
        ClipboardIO.setClipboardText(sb.toString());

        //Reselektieren
        menu.view.reselect();
    }
}
