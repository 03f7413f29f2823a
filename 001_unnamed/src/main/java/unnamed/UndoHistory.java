package unnamed;

import java.io.Serializable;
import java.util.Stack;

/**
 * Maintains a list of applied and one of undone edit operations.
 */
public final class UndoHistory implements Serializable
{
	public Stack undoStack = new Stack();
	public Stack redoStack = new Stack();
	public boolean suspended = false;

	public UndoHistory()
	{
	}

	public final void record(EditOperation op)
	{
		// Only flagged operations are recorded. Any new one clears the redo stack, since later
		// redos would no longer apply.
		if(op.flagged && !this.suspended)
		{
			undoStack.push(op);
			redoStack.clear();
		}
	}

	public final EditOperation popUndo()
	{
		if(!this.undoStack.isEmpty())
		{
			// Moves the operation to the redo stack without applying it. undo() does the applying.
			EditOperation op = (EditOperation)this.undoStack.pop();
			redoStack.push(op);
			return op;
		}

		return null;
	}


	public final EditOperation popRedo()
	{
		if(!redoStack.isEmpty())
		{
			EditOperation op = (EditOperation)redoStack.pop();
			undoStack.push(op);
			return op;
		}

		return null;
	}

	public final EditOperation peekUndo()
	{
		if(!this.undoStack.isEmpty())
			return (EditOperation)this.undoStack.peek();
		else
			return null;
	}

	public final EditOperation peekRedo()
	{
		if(!redoStack.isEmpty())
			return (EditOperation)redoStack.peek();
		else
			return null;
	}

	/**
	 * Attempts to undo the last edit operation.
	 *
	 * @return The position where the edit was applied or -1 if
	 * there is nothing left to undo.
	 */
	public final int undo()
	{
		EditOperation op;

		if((op = popUndo()) != null)
		{
			// Recording is off while the inverse is applied, so it is not pushed and does not
			// clear the redo stack. If applyEdit throws, resume() is skipped and recording stays
			// off.
			this.suspend();
			op.owner.applyEdit(op.inverse());
			this.resume();

			// Position comes from the original operation, not its inverse.
			return op.firstPosition();
		}
		else
			return -1;
	}

	/**
	 * Attempts to redo the last undone edit operation.
	 *
	 * @return The position where the edit was applied or -1 if
	 * there is nothing left to redo.
	 */
	public final int redo()
	{
		EditOperation op;

		if((op = popRedo()) != null)
		{
			this.suspend();
			op.owner.applyEdit(op);
			this.resume();

			return op.firstPosition();
		}
		else
			return -1;
	}

	public final boolean canUndo()
	{
		if(undoStack.empty())
			return false;
		else
			return true;
	}

	public final boolean canRedo()
	{
		if(redoStack.empty())
			return false;
		else
			return true;
	}

	public final void clear()
	{
		this.undoStack.clear();
		this.redoStack.clear();
	}

	/**
	 * Returns a shallow copy of the undo stack.
	 */
	public final EditOperation[] toUndoArray()
	{
		EditOperation[] array;
		// Stack keeps push order, so index 0 is the oldest operation and the last element is the
		// next undo.
		array = (EditOperation[])undoStack.toArray(new EditOperation[0]);
		return array;
	}

	/**
	 * Use before applying undo/redo operations so operations
	 * won't be re-recorded. Pair each call with resume().
	 */
	public final void suspend()
	{
		// A plain flag, not a counter: in nested pairs the inner resume() already re-enables
		// recording.
		this.suspended = true;
	}

	/**
	 * Resumes recording of edit operations suspended through
	 * a previous call to suspend().
	 */
	public final void resume()
	{
		this.suspended = false;
	}
}
