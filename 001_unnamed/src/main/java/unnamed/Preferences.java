/*
 * Supplies display labels and tooltips for dotted configuration keys and builds a NamedTreeNode
 * tree of preference groups from them. The constructor fills the built-in label and tooltip
 * tables. init must then run with a ConfigStorage, which it keeps as labelSource and uses to
 * expand groups whose child keys come from storage rather than from a fixed list. Every node takes
 * its text from getLabel, so a key without a label shows as the raw key, and getTooltip falls back
 * to that label. putLabel lets callers add or replace labels before the tree is built.
 */
package unnamed;

import java.util.Arrays;
import java.util.Hashtable;

import javax.swing.JComponent;

public final class Preferences
{
    /**
     * Set by init. buildGroup(String) and getChildren read child key names from it, so init must
     * run before them.
     */
    public ConfigStorage labelSource;
    public NamedTreeNode root;
    /**
     * Maps a dotted key to display text and is read by getLabel; a missing key falls back to the
     * key itself.
     */
    public Hashtable labels = new Hashtable();
    /**
     * Maps a dotted key to tooltip text. Only the two application entries have one; the rest reuse
     * their label.
     */
    public Hashtable tooltips = new Hashtable();

    public Preferences()
    {
        labels.put("general", "Appearance");
        labels.put("general.locale", "Localization");
        labels.put("general.look_and_feel", "Look and Feel");
        labels.put("general.render", "Rendering");
        labels.put("general.render.b_antialising", "Chromatogram curves antialiasing");
        labels.put("general.render.b_text_antialising", "Smooth fonts");
        labels.put("general.color", "Colors");
        labels.put("general.color.desktop", "Desktop background");
        labels.put("general.color.browserbg.noseq", "StrainBrowser no-sequence");
        labels.put("general.color.browserbg.not_analyzable", "StrainBrowser not-analyzable");
        labels.put("general.color.browserbg.not_reliable", "StrainBrowser not-reliable");
        labels.put("general.color.browserbg.sufficient", "StrainBrowser sufficient");
        labels.put("general.color.spa.repeat.known", "Repeat known");
        labels.put("general.color.spa.repeat.unknown", "Repeat unknown");

        labels.put("general.color.spa.signature", "Signature found expected");
        labels.put("general.color.spa.shifted", "Signature found unexpected");
        labels.put("general.color.spa.similar", "Signature close match");
        labels.put("general.color.spa.expected", "Signature expected position");

        labels.put("general.color.base.a", "Base A" );
        labels.put("general.color.base.c", "Base C");
        labels.put("general.color.base.g", "Base G");
        labels.put("general.color.base.t", "Base T");
        labels.put("general.color.base.n", "Base ambiguity");
        labels.put("general.color.base.disabled", "Base disabled");
        labels.put("general.color.base.shadow", "Base shadow");
        labels.put("general.color.selection", "Sequence selection");
        labels.put("general.color.highlight", "Sequence highlighted");
        labels.put("general.color.cursor", "Sequence cursor");
        labels.put("general.color.bg.mismatch", "Editor background mismatch");
        labels.put("general.color.bg.disabled", "Editor background disabled");
        labels.put("general.color.bg.normal", "Editor background default");
        labels.put("general.color.bg.focused",  "Editor background focused");
        labels.put("general.color.bg.padding",  "Editor background padding");
        labels.put("general.color.basecall.line", "Base call line");
        labels.put("general.color.orgbasecall.line", "Base call original");
        labels.put("general.color.basenumber.fg", "Base number");

        labels.put("general.color.console.bg", "Console background");
        labels.put("general.color.console.fg", "Console foreground");

        labels.put("general.color.coverage.empty", "Coverage none");
        labels.put("general.color.coverage.double", "Coverage multiple");
        labels.put("general.color.coverage.double_multi", "Coverage multiple both");
        labels.put("general.color.coverage.single", "Coverage single");
        labels.put("general.color.coverage.single_multi", "Coverage multiple single");

        labels.put("general.color.cursor.bg", "Cursor background");
        labels.put("general.color.cursor.focus", "Cursor focus");
        labels.put("general.color.cursor.gap", "Cursor gap");
        labels.put("general.color.cursor.focus_not_editable", "Cursor focus not editable");

        labels.put("general.color.mark.find", "Mark find exact match");
        labels.put("general.color.mark.find_near", "Mark find near match" );
        labels.put("general.color.mark.ambiguity", "Mark ambiguity" );
        labels.put("general.color.mark.gap", "Mark gap" );
        labels.put("general.color.mark.lowQual", "Mark low quality" );
        labels.put("general.color.mark.mismatch", "Mark mismatch" );
        labels.put("general.color.mark.mismVar", "Mark variant mismatch" );
        labels.put("general.color.mark.usr", "Mark user" );
        labels.put("general.color.mark.variant", "Mark variant" );
        labels.put("general.color.mark.signatures", "Mark signatures" );
        labels.put("general.color.mark.near_signatures", "Mark signatures near match" );
        labels.put("general.color.mark.pcr_prim", "PCR primer" );
        labels.put("general.color.mark.seq_prim",  "Sequencing primer" );

        labels.put("general.color.overview.consensus", "Overview consensus" );
        labels.put("general.color.overview.fragment", "Overview fragment" );
        labels.put("general.color.overview.frag_trim",  "Overview trimmed fragment" );
        labels.put("general.color.overview.reference", "Overview reference sequence" );

        labels.put("general.font", "Fonts");
        labels.put("general.font.base.char", "Base");
        labels.put("general.font.base.number", "Base number");
        labels.put("general.font.base.quality", "Base quality");
        labels.put("general.font.base.label", "Base labels");
        labels.put("general.font.base.shadow", "Base shadow");

        labels.put("seqedit", "Sequence editor");

        labels.put("seqedit.pref", "General");
        labels.put("seqedit.pref.i_edit_quality", "Default editing base-quality");
        labels.put("seqedit.pref.i_qual_shape", "Quality visualitation");
        labels.put("seqedit.pref.i_qual_colormode", "Quality color mode");
        labels.put("seqedit.pref.b_vis_bearing_lines", "Show base call center lines");
        labels.put("seqedit.pref.b_vis_org_bases", "Show original bases");
        labels.put("seqedit.pref.b_vis_quals", "Show base qualities");

        labels.put("advanced", "Advanced");
        labels.put("advanced.memory", "Memory Usage");

        labels.put( "applications", "External Applications" );
        labels.put("applications.f_browser", "Web-Browser");
        labels.put("applications.f_acrobat", "Acrobat");

        tooltips.put("applications.f_browser", "Web-Browser executable");
        tooltips.put("applications.f_acrobat", "Acrobat executable");
    }

    /**
     * Replaces any earlier tree with a fresh root labelled "Preferences". Group children are
     * listed in a fixed order, and a trailing '+' marks a child whose own children are fetched
     * from storage.
     */
    public final void init( ConfigStorage storage )
    {
        labelSource = storage;
        storage.getRootElement();

        root = new NamedTreeNode("Preferences");
        // For instance "general.color+" becomes buildGroup("general.color"), whose children are
        // the sorted names that storage returns for that path.
        root.addChild(buildGroup("general", new String[]{
            "general.color+",
            "general.font+",
            "general.desktop",
            "general.look_and_feel",
            "general.locale",
            "general.render"
        }));

        root.addChild(buildGroup("seqedit", new String[]{"seqedit.pref"}));

        //Advanced
        root.addChild(buildGroup("advanced", new String[]{"advanced.memory"}));
        // The applications group is added only when AppConfiguration.getOsType() returns 1.
        if (AppConfiguration.getOsType() == 1) {
            root.addChild(buildGroup("applications", new String[]{"applications.f_browser", "applications.f_acrobat"} ) );
        }
    }

    public final JComponent getPanel(String s)
    {
        return null;
    }

    public final void putLabel(String key, String label)
    {
        labels.put(key, label);
    }

    /**
     * Example: getLabel("general.render") returns "Rendering", while an unknown key such as "x.y"
     * returns "x.y".
     */
    public final String getLabel(String key)
    {
        String result = (String)labels.get(key);
        if (result == null)
            result = key;
        return result;
    }

    /**
     * Falls back in two steps: the tooltip, then the label, then the key itself through getLabel.
     */
    public final String getTooltip(String key)
    {
        String result = (String)tooltips.get(key);
        if (result == null)
            result = getLabel(key);
        return result;
    }

    /**
     * Builds a group whose children all come from storage, sorted by getChildren.
     */
    public final NamedTreeNode buildGroup(String name)
    {
        NamedTreeNode result = new NamedTreeNode(name, getLabel( name ));
        result.leafFlag = true;
        result.setChildren( getChildren(name));
        return result;
    }

    /**
     * A child ending in '+' loses the '+' and is expanded as a nested storage-backed group; any
     * other child becomes a single node labelled through getLabel.
     */
    public final NamedTreeNode buildGroup(String name, String children[])
    {
        NamedTreeNode result = new NamedTreeNode(name, getLabel( name ));
        result.leafFlag = true;
        for(int i = 0; i < children.length; i++)
            if(children[i].endsWith("+"))
                result.addChild(buildGroup(children[i].substring(0, children[i].length() - 1)));
            else
                result.addChild(new NamedTreeNode(children[i], getLabel( children[i] )));

        return result;
    }

    /**
     * Asks labelSource for the names under path and wraps each one in a node labelled by getLabel;
     * an empty array from storage gives an empty result.
     */
    public final NamedTreeNode[] getChildren(String path)
    {
        String names[] = labelSource.getValues( path );

        NamedTreeNode result[] = new NamedTreeNode[names.length];

        for(int i = 0; i < names.length; i++)
            result[i] = new NamedTreeNode(names[i], getLabel( names[i] ));

        // With two or more nodes, sorting relies on NamedTreeNode being Comparable; otherwise
        // Arrays.sort throws a ClassCastException.
        Arrays.sort(result);
        return result;
    }
}
