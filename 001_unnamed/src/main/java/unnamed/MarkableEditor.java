/*
 * Edits and navigates an alignment panel from the keyboard, the mouse and a right-click popup
 * menu. The constructor registers editing, cursor movement, undo/redo and debug actions in the
 * panel's action map, then builds the popup from those and other action-map keys. Each action
 * reads the cursor column and editing row from the panel, changes the model, then calls
 * refreshState, which re-runs updateEnabled to re-evaluate which actions and menu items are
 * active. The mouse callbacks move the cursor, select the editing row, track grid selection and
 * open the popup. setListener syncs Undo/Redo availability with the model's history.
 */
package unnamed;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public final class MarkableEditor extends SequenceEditorActions implements SwingConstants {

	public MarkableEditor(AlignmentPanel p) {
		this(p, null);
	}

	/**
	 * A null model falls back to the panel's model2. The order matters: createMenu looks up
	 * "replace", "delete" and "insert" in the action map filled by createActions, and
	 * updateEnabled needs matchingStyleMenu, which createMenu creates. Any exception during setup
	 * is logged, not rethrown, so setup may stop partway.
	 */
	public MarkableEditor(AlignmentPanel p, AlignmentModel m) {
		try {
			view = p;
			if (m == null) m = p.model2;
			sequence = m;
			if (sequence != null) sequence.addListener(this);
			createActions();
			createMenu();
			updateEnabled();
			p.setMouseHandler(this);
			// The four style items are only made mutually exclusive when there is no model, no
			// ungapped sequence, or that array has more than one element.
			if (sequence == null || sequence.getUngappedSequence() == null || sequence.getUngappedSequence().length > 1) {
				ButtonGroup radioButtonGroup = new ButtonGroup();
				radioButtonGroup.add(fastaStyleItem);
				radioButtonGroup.add(mismatchesColoredItem);
				radioButtonGroup.add(mismatchesUnmarkedItem);
				radioButtonGroup.add(blastStyleItem);
			}
			SequenceEditorActions.initKeyBindings(p.getInputMap());
		} catch (Exception e) {
			Logger.logError(e);
		}
	}

	private void createActions() {
		// The refresh is queued with invokeLater so it runs after the event being dispatched,
		// rather than inside the name panel's click handling.
		view.getNamePanel().addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e) {
				SwingUtilities.invokeLater(new Runnable(){
					public void run() {
						MarkableEditor.refreshState(MarkableEditor.this);
					}
				});
			}
		});
		ActionMap am = view.getActionMap();
		// Keys put below replace any same-named entry that initActions registered.
		super.initActions(am);
     // Only a cursor at column 0 or beyond clears a base. A backspace command also steps the
     // cursor back, clamped at column 0.
     am.put("delete", new AcceleratorAction("Delete Base", KeyEvent.VK_DELETE, 0) {
        public void actionPerformed(ActionEvent e) {
          if (view.isInteractive()) {
            int p = view.getCursorPosition();
            if (p >= 0) {
              sequence.clearBase(view.editingSequenceIndex, p);
              // a backspace moves the cursor one base back
              if (e != null && e.getActionCommand() != null && e.getActionCommand().charAt(0) == '\b') {
                int newCursor = Math.max(0, view.getCursorPosition() - 1);
                view.setCursorBase2(newCursor);
                view.recenterCursor();
              }
              MarkableEditor.refreshState(MarkableEditor.this);
            }
          }
        }
     });
     am.put("replace", new AcceleratorAction("Substitute Base...") {
        public void actionPerformed(ActionEvent e) {
          if (view.isInteractive()) {
            int p = view.getCursorPosition();
            // A negative cursor is decoded as -(column + 2). For example, -3 becomes column 1,
            // while -1 becomes -1 and is rejected by the next check.
            if (p < 0) p = -p - 2;
            if (p >= 0 && sequence != null) {
              // a single typed character replaces the base directly, otherwise ask for it
              if (e.getActionCommand() != null && e.getActionCommand().length() == 1) {
                char c = Character.toUpperCase(e.getActionCommand().charAt(0));
                sequence.replaceBaseAt(view.editingSequenceIndex, p, c, SequenceUtils.getDefaultQuality(c));
                MarkableEditor.refreshState(MarkableEditor.this);
              } else {
                char c = sequence.getSequences()[view.editingSequenceIndex][p];
                byte q = 0;
                if (sequence.qualities != null) q = sequence.qualities[view.editingSequenceIndex][p];
                BaseEditDialog d = new BaseEditDialog(MessageDialog.getRootFrame(), 50);
                d.setBase(c);
                d.setQuality(q);
                if (d.showRelativeTo(view.getParent()) == 0) {
                  sequence.replaceBaseAt(view.editingSequenceIndex, p, d.getBase(), d.getQuality());
                  MarkableEditor.refreshState(MarkableEditor.this);
                }
              }
            }
          }
        }
      });

      // Uses the same cursor decoding as "replace". The new base is written with setBaseAt rather
      // than replaceBaseAt, and the dialog starts with the default quality for 'A'.
      am.put("insert", new AcceleratorAction("Insert Base...", KeyEvent.VK_INSERT, 0) {
        public void actionPerformed(ActionEvent e) {
          if (view.isInteractive()) {
            int p = view.getCursorPosition();
            if (p < 0) p = -p - 2;
            if (p < 0) return;
              BaseEditDialog d = new BaseEditDialog(MessageDialog.getRootFrame(), 50);
              d.setQuality(SequenceUtils.getDefaultQuality('A'));
              // the dialog's key bindings replace the view's while it is shown
              InputMap im = view.getInputMap();
              // The view's original map is restored after the dialog closes, whether or not the
              // insert was confirmed.
              view.setInputMap(JComponent.WHEN_FOCUSED, d.getRootPane().getInputMap());
              int res = d.showAndGetResult();
              if (res == 0) {
                char c = d.getBase();
                byte q = d.getQuality();
                sequence.setBaseAt(view.editingSequenceIndex, p, c, q);
                MarkableEditor.refreshState(MarkableEditor.this);
              }
              view.setInputMap(JComponent.WHEN_FOCUSED, im);
          }
        }
      });

      am.put("next_row", new AcceleratorAction("Next Row", KeyEvent.VK_ENTER, 0) {
        public void actionPerformed(ActionEvent e) {
          if (view.isInteractive()) {
            int i = view.editingSequenceIndex + 1;
            // Wraps around to the first row: with 3 rows, row 2 advances to row 0.
            if (i >= sequence.getSequenceCount()) i = 0;
            view.computeY(i);
            MarkableEditor.refreshState(MarkableEditor.this);
          }
        }
      });
      ((AcceleratorAction) am.get("next_row")).bindTo(view);

      // After the gap is removed, the cursor is re-applied at its reported position, so the view
      // positions it again against the changed row.
      am.put("remove_gap1", new AcceleratorAction("Remove Gap", KeyEvent.VK_DELETE) {
        public void actionPerformed(ActionEvent e) {
          if (view.isInteractive()) {
            int p = view.getCursorPosition();
            if (p >= 0) {
              sequence.removeGap(view.editingSequenceIndex, p);
              MarkableEditor.refreshState(MarkableEditor.this);
              view.setCursorBase2(view.getCursorPosition());
            }
          }
        }
      });
      ((AcceleratorAction) am.get("remove_gap1")).bindTo(view);

      am.put("ins_gap1", new AcceleratorAction("Insert Gap", KeyEvent.VK_INSERT) {
        public void actionPerformed(ActionEvent e) {
          if (view.isInteractive()) {
            int p = view.getCursorPosition();
            if (p >= 0) {
              sequence.insertGap(view.editingSequenceIndex, p);
              MarkableEditor.refreshState(MarkableEditor.this);

              view.setCursorBase2(view.getCursorPosition());
              view.recenterCursor();
            }
          }
        }
      });
      ((AcceleratorAction) am.get("ins_gap1")).bindTo(view);

      am.put("copySelection", new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
          copySelection(e);
        }
      });

      // Stops at column 0 and ignores any negative cursor.
      am.put("left", new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
          int i = view.getCursorPosition();
          if (i <= 0) return;
          i--;
          view.setCursorBase2(i);
          view.repaintCursor();
          MarkableEditor.refreshState(MarkableEditor.this);
        }
      });

      am.put("right", new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
          int i = view.getCursorPosition();
          // Only -1 is treated as no cursor here. The last allowed column is the aligned length
          // minus 1.
          if (i == -1 || i >= view.model2.getAlignedLength() - 1) return;
          i++;
          view.setCursorBase2(i);
          view.repaintCursor();
          MarkableEditor.refreshState(MarkableEditor.this);
        }
      });

      // Jumps 10 columns left, clamped to 0: 25 goes to 15, and 7 goes to 0.
      am.put("blockLeft", new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
          int cc = view.getCursorPosition();
          if (cc <= 0) return;
          int i = Math.max(0, cc - 10);
          view.setCursorBase2(i);
          view.repaintCursor();
          MarkableEditor.refreshState(MarkableEditor.this);
        }
      });

      // Jumps 10 columns right, clamped to the last column: with length 100, column 95 goes to 99.
      am.put("blockRight", new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
          int cc = view.getCursorPosition();
          if (cc == -1 || cc >= view.model2.getAlignedLength() - 1) return;
          int i = Math.min(cc + 10, view.model2.getAlignedLength() - 1);
          view.setCursorBase2(i);
          view.repaintCursor();
          MarkableEditor.refreshState(MarkableEditor.this);
        }
      });

      // With offsets enabled, the jump skips the current sequence's leading gaps. For example, 4
      // leading gaps put the cursor at column 4.
      am.put("pos1", new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
          int i = 0;
          if (!view.offsetsDisabled) i = view.model2.countLeadingGaps(view.model2.currentIndex);
          view.setCursorBase2(i);
          view.repaintCursor();
          MarkableEditor.refreshState(MarkableEditor.this);
        }
      });

      // With offsets enabled, the jump stops before trailing gaps. For example, length 50 with 3
      // trailing gaps gives column 46.
      am.put("end", new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
          int i = view.model2.getAlignedLength() - 1;
          if (!view.offsetsDisabled) i -= view.model2.countTrailingGaps(view.model2.currentIndex);
          view.setCursorBase2(i);
          view.repaintCursor();
          MarkableEditor.refreshState(MarkableEditor.this);
        }
      });

      // The model's undo returns the column where the cursor is placed afterwards. Redo works the
      // same way.
      am.put("Undo", new AcceleratorAction(IconRegistry.getIcon(IconRegistry.UNDO), "Undo", KeyEvent.VK_Z) {
        public void actionPerformed(ActionEvent e) {
          if (view.isInteractive()) {
            int i = view.model2.undo();
            view.setCursorBase2(i);
            MarkableEditor.refreshState(MarkableEditor.this);
          }
        }
      });

      am.put("Redo", new AcceleratorAction(IconRegistry.getIcon(IconRegistry.REDO), "Redo", KeyEvent.VK_Z, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK) {
        public void actionPerformed(ActionEvent e) {
          if (view.isInteractive()) {
            int i = view.model2.redo();
            view.setCursorBase2(i);
            MarkableEditor.refreshState(MarkableEditor.this);
          }
        }
      });

      // Prints each entry of the model's getViews array between two dashed lines on standard
      // output.
      am.put("debug", new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
          EditEvent[] aex = view.model2.getViews();
          System.out.println("----");
          int i = 0;
          while (i < aex.length) {
            System.out.println(aex[i]);
            i++;
          }
          System.out.println("----");
        }
      });
	}

	/**
	 * A double click also makes the clicked row the editing row. Any click on a column moves the
	 * cursor. Enablement is refreshed directly here, not through refreshState.
	 */
	public final void mouseClicked(MouseEvent p) {
		view.requestFocusInWindow();
		if (p.getClickCount() > 1) {
			int j = view.rowAt(p.getY());
			if (j != -1) {
				view.computeY(j);
			}
		}
		int k = view.columnAt(p.getX());
		if (k != -1) {
			view.setCursorBase2(k);
		}
		if (p.isPopupTrigger()) {
			showPopup(p.getX(), p.getY());
		}
		updateEnabled();
	}

	/**
	 * The modifiers are compared with ==, so only a bare right or left button acts, without
	 * modifier keys. A left press with the grid shown starts a new selection at the column and
	 * clears its end with -1. Outside any column, k is -1 and is passed on as-is.
	 */
	public final void mousePressed(MouseEvent p) {
		int k = view.columnAt(p.getX());
		if (p.getModifiers() == MouseEvent.BUTTON3_MASK) {
			view.requestFocusInWindow();
			if (k != -1) {
				view.setCursorBase2(k);
			}
		}
		if (p.getModifiers() == MouseEvent.BUTTON1_MASK) {
			if (view.showGrid) {
				view.setSelectionStart(k);
				view.setSelectionEnd(-1);
			}
		}
		if (p.isPopupTrigger()) {
			showPopup(p.getX(), p.getY());
		}
	}

	/**
	 * The popup trigger is checked in the click, press and release handlers because Swing
	 * platforms differ in which mouse event reports it.
	 */
	public final void mouseReleased(MouseEvent p) {
		if (p.isPopupTrigger()) {
			showPopup(p.getX(), p.getY());
		}
	}

	public final void mouseEntered(MouseEvent p) { }
	public final void mouseExited(MouseEvent p) { }
	public final void mouseMoved(MouseEvent p) { }

	/**
	 * A 1x1 rectangle at the pointer scrolls the panel while dragging. A left drag with the grid
	 * shown moves the selection end to the column under the pointer.
	 */
	public final void mouseDragged(MouseEvent p) {
		Rectangle r = new Rectangle(p.getX(), p.getY(), 1, 1);
		view.scrollRectToVisible(r);
		int k = view.columnAt(p.getX());
		if (p.getModifiers() == MouseEvent.BUTTON1_MASK) {
			if (view.showGrid) {
				view.setSelectionEnd(k);
			}
		}
	}

	/**
	 * The menu's structure is fixed here from the panel's flags at construction: locked hides
	 * ambiguity and gap marking, and gap marking also needs more than one sequence. Editing items
	 * need interactivity, FASTA style needs exactly two sequences, and copy selection needs the
	 * grid. Sequence copy and export need labels, and alignment export also needs optionFlag.
	 * Later changes only affect enablement through updateEnabled.
	 */
	private void createMenu() throws Exception {
		mismatchesColoredItem.setText("Mismatches Colored");
		mismatchesColoredItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent p) {
				onColored(p);
			}
		});
		mismatchesUnmarkedItem.setText("Mismatches Unmarked");
		mismatchesUnmarkedItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent p) {
				onUnmarked(p);
			}
		});
		fastaStyleItem.setText("Mismatches in FASTA Style");
		fastaStyleItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent p) {
				onFastaStyle(p);
			}
		});
		blastStyleItem.setText("Mismatches in BLAST Style");
		blastStyleItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent p) {
				onBlastStyle(p);
			}
		});
		String aa = "";
		// A locked view prefixes "AA" to the export and copy labels.
		if (view.isLocked()) {
			aa = "AA";
		}
		exportAlignmentItem.setText("Export " + aa + " Alignment to File...");
		exportSequenceItem.setText("Export " + aa + " Sequence to File...");
		exportAlignmentItem.setIcon(IconRegistry.getDefault());
		copySelectionItem.setText("Copy Selection to Clipboard");
		copySelectionItem.setIcon(IconRegistry.getDefault());
		copySequenceItem.setText("Copy " + aa + " Sequence to Clipboard");
		copySequenceItem.setIcon(IconRegistry.getDefault());
		copySequenceItem.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					char[] seq = view.model2.getSequenceChars();
					ClipboardIO.setClipboardText(new String(seq));
				}
			});
		exportAlignmentItem.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent p) {
					exportAlignment(p);
				}
			});
		exportSequenceItem.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					AlignmentModel seq = view.model2;
					// The file name defaults to the model number, an underscore and the current
					// sequence name. A non-blank label on a ReadingFrameAlignment replaces it.
					String name = seq.number + "_" + seq.getSequenceNames()[seq.currentIndex];
					if (seq instanceof ReadingFrameAlignment) {
						ReadingFrameAlignment rfa = (ReadingFrameAlignment) seq;
						if (!StringUtils.isBlank(rfa.label)) {
							name = rfa.label;
						}
					}
					SequenceModel sequence = ModelFactory.fromNamedBases(name, seq.getSequenceChars());
					MessageDialog.saveData(view.getParentFrame(), sequence);
				}
			});
		copySelectionItem.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent p) {
					copySelection(p);
				}
			});
		popupMenu.add(view.getActionMap().get("markCurrent"));
		if (!view.isLocked()) addActionToMenu(popupMenu, "markAmbiguity");
		addActionToMenu(popupMenu, "markMismatch");
		if (!view.isLocked() && view.model2.getSequenceCount() > 1) {
			addActionToMenu(popupMenu, "markGaps");
		}
		popupMenu.add(view.getActionMap().get("findMark"));
		popupMenu.add(view.getActionMap().get("findClear"));
		popupMenu.addSeparator();
		if (view.isInteractive()) {
			popupMenu.add(view.getActionMap().get("replace"));
			popupMenu.add(view.getActionMap().get("delete"));
			popupMenu.add(view.getActionMap().get("insert"));
    }
		if (view.isInteractive()) popupMenu.addSeparator();
		matchingStyleMenu = new JMenu("Matching Style");
		matchingStyleMenu.setIcon(IconRegistry.getDefault());
		if (view.model2 != null && view.model2.getSequenceCount() == 2) matchingStyleMenu.add(fastaStyleItem);
		matchingStyleMenu.add(blastStyleItem);
		matchingStyleMenu.add(mismatchesColoredItem);
		matchingStyleMenu.add(mismatchesUnmarkedItem);
		popupMenu.add(matchingStyleMenu);
		if (view.showLabels || view.showGrid) popupMenu.addSeparator();
		if (view.showGrid) popupMenu.add(copySelectionItem);
		if (view.showLabels) {
			popupMenu.add(copySequenceItem);
			popupMenu.addSeparator();
			popupMenu.add(exportSequenceItem);
			if (view.optionFlag) {
				popupMenu.add(exportAlignmentItem);
			}
		}
		if (view.isInteractive())  {
			popupMenu.addSeparator();
			popupMenu.add(view.getActionMap().get("preferences"));
		}
		popupMenu.pack();
	}


	/**
	 * The four handlers and showPopup share the style codes 0 unmarked, 1 FASTA, 2 BLAST and 3
	 * colored, and must stay in step.
	 */
	public final void onUnmarked(ActionEvent p) {
		view.setMatchStyle(0);
	}


	public final void onFastaStyle(ActionEvent p) {
		view.setMatchStyle(1);
	}


	public final void onColored(ActionEvent p) {
		view.setMatchStyle(3);
	}


	public final void onBlastStyle(ActionEvent p) {
		view.setMatchStyle(2);
	}

	/**
	 * Copy selection needs a selection, and the three editing actions follow interactivity.
	 * Mismatch marking and the style menu need at least two sequences in the model.
	 */
	private void updateEnabled() {
		copySelectionItem.setEnabled(view.hasSelection());
		view.getActionMap().get("replace").setEnabled(view.isInteractive());
		view.getActionMap().get("delete").setEnabled(view.isInteractive());
		view.getActionMap().get("insert").setEnabled(view.isInteractive());
		setActionEnabled("markMismatch", sequence.getSequenceCount() > 1);
		matchingStyleMenu.setEnabled(sequence.getSequenceCount() > 1);
	}


	/**
	 * An unknown style code leaves the previous radio choice selected. Copy selection is
	 * re-checked because a drag changes the selection without calling refreshState.
	 */
	private void showPopup(int p, int q) {
		// select the radio item of the current matching style
		int matchStyle = view.matchStyle;
		if (matchStyle == 0) {
			mismatchesUnmarkedItem.setSelected(true);
		} else if (matchStyle == 1) {
			fastaStyleItem.setSelected(true);
		} else if (matchStyle == 2) {
			blastStyleItem.setSelected(true);
		} else if (matchStyle == 3) {
			mismatchesColoredItem.setSelected(true);
		}
		copySelectionItem.setEnabled(view.hasSelection());
		popupMenu.show(view, p, q);
	}

	/**
	 * Undo and Redo follow the model's history, and the panel is only revalidated when it sits in
	 * a container.
	 */
	public final void setListener(EditOperation p) {
      setActionEnabled("Undo", view.model2.canUndo());
      setActionEnabled("Redo", view.model2.canRedo());
		if (view.getParent() != null) view.revalidate();
	}

	public final void exportAlignment(ActionEvent p) {
		MessageDialog.saveData2(view.getParentFrame(), view.model2);
	}

	/**
	 * The current sequence's characters are read at the selected indices, in their order: with
	 * "ACGT" and indices [1, 2], the clipboard gets "CG". No clipboard owner is registered.
	 */
	public final void copySelection(ActionEvent p) {
		StringBuffer buf = new StringBuffer();
		char[] seq = view.model2.getSequences()[view.model2.currentIndex];
		int[] indices = view.getSelectedIndices();
		int i = 0;
		while (i < indices.length) {
			buf.append(seq[indices[i]]);
			i++;
		}
		final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		clipboard.setContents(new StringSelection(buf.toString()), null);
	}

	public final AbstractSequenceView getEditor() {
		return view;
	}

	public AlignmentPanel view;
	/**
	 * The model that the editing actions change. Navigation, undo, copy and export use view.model2
	 * instead, which is only the same object when no other model was passed to the constructor.
	 */
	public AlignmentModel sequence;
	public JPopupMenu popupMenu = new JPopupMenu();
	public JRadioButtonMenuItem mismatchesColoredItem = new JRadioButtonMenuItem();
	public JRadioButtonMenuItem mismatchesUnmarkedItem = new JRadioButtonMenuItem();
	public JRadioButtonMenuItem fastaStyleItem = new JRadioButtonMenuItem();
	public JRadioButtonMenuItem blastStyleItem = new JRadioButtonMenuItem();
	public JMenuItem exportAlignmentItem = new JMenuItem();
	public JMenuItem exportSequenceItem = new JMenuItem();
	public JMenuItem copySelectionItem = new JMenuItem();
	public JMenuItem copySequenceItem = new JMenuItem();
	public JMenu matchingStyleMenu;

	/**
	 * Every action and the name-panel click use this as the one refresh entry point. It only
	 * re-runs updateEnabled.
	 */
	public static final void refreshState(final MarkableEditor ed) {
		ed.updateEnabled();
	}
}
