/*
 * Swing tree node whose children sit in a Vector, with name as its identity and label as its
 * display text. sortKey orders nodes with children (or leafFlag set) ahead of leaves, then by
 * label.
 */
package unnamed;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.TreeNode;

/**
* An extention of TreeNode.
*/
public final class NamedTreeNode implements  Comparable, TreeNode
{

   public Vector children = new Vector();
   public String name;
   public String label;
   public boolean leafFlag = false;
   public NamedTreeNode parent;

   // accessor
   public final String toString()
   {
      return label;
   }

   // construct this object with label and key
   public NamedTreeNode(String name,String label,String repositoryPath)
   {
      if (label == null)
      {
         // The label falls back to the name when none is given.
         label = name;
      }
      this.name = name;
      this.label = label;
   }


   public NamedTreeNode(String name, String label)
   {
      this(name,label,"");
   }


   public NamedTreeNode(String name)
   {
      this(name,null,"");
   }


   // it has children
   public final boolean hasChildren()
   {
      if (this.children.size() > 0)
      {
         return true;
      }
      else
      {
         return false;
      }
   }


   // treat the sort key as label and if there are children consider it not a leaf so it will sort first
   public final String sortKey()
   {
      StringBuffer ret = new StringBuffer();
      // Prefix "0" for non-leaves and "1" for leaves: a folder "Zeta" gets "0Zeta" and sorts
      // before a leaf "Alpha" with "1Alpha".
      if (this.isLeaf())
      {
         ret.append("1");
      }
      else
      {
         ret.append("0");
      }

      ret.append(this.label);

      return ret.toString();

   }


   /**
    add a child
   */
   public final void addChild(NamedTreeNode node)
   {
      // contains uses equals, which compares names, so a second node with an existing name is
      // neither added nor given this node as parent.
      if (!this.children.contains(node))
      {
         this.children.add(node);
         node.parent = this;
      }
   }

   // implement comparable to allow sorting
   public final int compareTo(Object compareObj) {
      // dont fuss too much about non-node objects
      if (compareObj == null || !(compareObj instanceof NamedTreeNode))
      {
         // Null or a non-node object counts as smaller, so this node sorts after it.
         return 1;
      }
      // compare the sort keys
	  return sortKey().compareTo(((NamedTreeNode)compareObj).sortKey());
   }

   public final boolean equals(Object compareObj)
   {
      if (compareObj == null || !(compareObj instanceof NamedTreeNode))
      {
         return false;
      }
      return name.equals(((NamedTreeNode)compareObj).name);
   }


   public final void setChildren(NamedTreeNode[] children)
   {
      // Unlike addChild, this sets no parent on the given nodes and does not skip duplicates.
      this.children = new Vector(Arrays.asList(children));
   }


   public final TreeNode getChildAt(int childIndex)
   {
      // Indexes past the end give null; a negative index reaches Vector.elementAt, which throws.
      if (this.children.size() > childIndex )
      {
         return (TreeNode)this.children.elementAt(childIndex);
      }
      else
      {
         return null;
      }
   }


   public final int getChildCount()
   {
      return this.children.size();
   }


   public final TreeNode getParent()
   {
      return (TreeNode)this.parent;
   }


   public final int getIndex(TreeNode child)
   {
      return this.children.indexOf(child);
   }


   public final boolean getAllowsChildren()
   {
      return true;
   }


   public final boolean isLeaf()
   {
      // leafFlag makes a node without children count as a non-leaf.
      if ( this.hasChildren() || this.leafFlag)
      {
         return false;
      }
      else
      {
         return true;
      }
   }


   public final Enumeration children()
   {
      return this.children.elements();
   }


}
