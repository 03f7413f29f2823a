package unnamed;

import java.awt.event.ActionEvent;

public final class PasteClipboardAction extends AcceleratorAction {
    private final SequenceContextMenu menu;

    public PasteClipboardAction(SequenceContextMenu a, String n, int c) {
        super(n,c );

        menu = a;
    }

    public final void actionPerformed(ActionEvent e) {
        //Sequence evtl. aus der Zwischenablage holen
        SequenceModel s = ClipboardIO.readSingle(menu.view);
        //Sequenz nicht auswertbar
        if (s == null)
            return;

        //An der Cursor-Position einfügen
        int insert = menu.view.getCursorBase();
        char[] content = s.getBases();

        //Offsets erzeugen
        int[] offsets = new int[content.length];
        for (int i=0; i<offsets.length; i++)
            offsets[i] = insert + i;

        //zugehörige Standardqualitäten erzeugen
        byte[] q = new byte[content.length];
        for (int i=0; i<q.length; i++)
            q[i] = SequenceUtils.getDefaultQuality(content[i]);

        //Basen einfügen lassen
        menu.view.getSequenceModel().insertBases(offsets, content, q);
    }
}
