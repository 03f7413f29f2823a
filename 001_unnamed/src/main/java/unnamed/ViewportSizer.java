/*
 * Computes quality-based trim borders for a single sequence using the options in settings and a
 * QualityTrimmer. getInstance creates one shared instance on first use, and settings must be
 * assigned before adjustLayout is called. Contigs and non-sequence models are left untouched.
 */
package unnamed;

public final class ViewportSizer
{
    public static ViewportSizer instance = null;
    public FragmentTrimming settings;

    public static final ViewportSizer getInstance()
    {
        if ( instance == null )
            instance = new ViewportSizer();
        return instance;
    }

    /**
     * Runs only when 5' or 3' trimming is enabled. The borders are first reset to -1, so the
     * sequence stays untrimmed when neither resulting index is positive.
     */
    public final void adjustLayout( AbstractModel model )
    {
        if ( model instanceof SequenceModel && !( model instanceof Contig ) )
        {
            QualityTrimmer trimmer;
            SequenceModel seq = (SequenceModel)model;
            // Saved so that setting the borders does not leave the sequence marked as modified; it
            // is restored below.
            boolean saveModified = seq.isModified();

            if ( settings.trim5 || settings.trim3 )
            {
                seq.setLeftBorder( -1 ); seq.setRightBorder( -1 );

                trimmer = new QualityTrimmer();
                // Any setting left at -1 falls back to the trimmer's own default in the same
                // position; for example, trimPoorQual5 = -1 with defParams[1] = 20 passes 20.
                int [] defParams = trimmer.getParameters();

                trimmer.setParameters(
                        chooseValue( settings.trimPoorCount5, defParams[0] ),
                        chooseValue( settings.trimPoorQual5, defParams[1] ),
                        chooseValue( settings.trimWinSize5, defParams[2] ),
                        chooseValue( settings.trimPoorCount3, defParams[3] ),
                        chooseValue( settings.trimPoorQual3, defParams[4] ),
                        chooseValue( settings.trimWinSize3, defParams[5] )
                        );

                boolean trim5 = false , trim3 = false;
                boolean trim5AlignMod = false, trim3AlignMod = false;

                // For a reverse-complemented sequence the stored 5' end is the original 3' end, so
                // the 5' and 3' settings swap. Each AlignMod flag is the negation of the trimByN
                // option for the same end.
                if ( !seq.reverseComplemented )
                {
                    trim5 = settings.trim5;
                    trim3 = settings.trim3;
                    trim5AlignMod = !settings.trimByN5;
                    trim3AlignMod = !settings.trimByN3;
                } else
                {
                    trim5 = settings.trim3;
                    trim3 = settings.trim5;
                    trim5AlignMod = !settings.trimByN3;
                    trim3AlignMod = !settings.trimByN5;
                }

                trimmer.trimBounds(
                        seq.getBases(),
                        seq.getQualities(),
                        trim5, trim3,
                        trim5AlignMod, trim3AlignMod
                        );

                int start = trimmer.startIndex, end = trimmer.endIndex;
                // If either index is positive, both borders are applied, including one that is
                // zero; otherwise both keep the -1 reset.
                if ( start > 0 || end > 0 )
                    { seq.setLeftBorder( start ); seq.setRightBorder( end ); }
                seq.setModified( saveModified );
            }
        }
    }

    /**
     * -1 is the sentinel for "not configured".
     */
    private int chooseValue( int configured, int fallback )
    {
        return ( configured != -1 ) ? configured : fallback;
    }
}
