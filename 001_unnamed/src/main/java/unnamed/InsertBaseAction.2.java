package unnamed;

import java.awt.event.ActionEvent;

public final class InsertBaseAction extends AcceleratorAction {
    private final SequenceContextMenu menu;

    public InsertBaseAction(SequenceContextMenu a, String n, int c, int s) {
        super(n, c, s);

        menu = a;
    }

    public final void actionPerformed(ActionEvent e) {
        //Laufende Base im Cursor unterbinden
        int base = menu.view.getCursorBase();
        if (base < 0)
            base = -base - 2;
        if (base < 0)
            return;

        BaseEditDialog dialog = new BaseEditDialog(MessageDialog.getRootFrame(), menu.view.getSequenceModel().getBases()[base]);
        dialog.setQuality(menu.view.getSequenceModel().defaultQuality);

        if (dialog.showDialog() == 0)
            menu.view.getSequenceModel().insertBase(base, dialog.getBase(), dialog.getQuality());
    }
}
