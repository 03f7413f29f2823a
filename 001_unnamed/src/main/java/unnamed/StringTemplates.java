/*
 * Holds user-facing message text that embeds the application version when the class loads. It also
 * has static helpers that fill placeholders in such text. formatCountText substitutes a count for
 * '#' and a plural suffix for '$'. replacePlaceholder puts one value into every '[]', while
 * replacePlaceholders fills each '[]' in turn from an array.
 */
package unnamed;

public class StringTemplates
{
    public static final String lookAndFeelWarning = 
        "<html>(Changing the look & feel may require restarting " + 
        AppConfiguration.getAppVersion() + " to adjust colors and button sizes)</html>";


    /**
     * The '#' in this note is the count slot that formatCountText fills.
     */
    public static final String memoryLimitNote = 
        "The application's maximum memory usage was set to # MB\n" + 
        "This will have effect the next time you start " +
        AppConfiguration.getAppVersion() + ".";


    //replaces '#' with the count and '$' with a plural 's' unless the count is 1
    public static final String formatCountText(String text, int count) {
        // "# file$" with 3 gives "3 files" and with 1 gives "1 file"; a count of 0 also gets the
        // "s". The digits used as replacement contain no characters special to replaceAll.
        return text.replaceAll("#", String.valueOf(count)).replaceAll("\\$", (count != 1) ? "s" : "");
    }


    //replaces every '[]' with the value, escaping its backslashes
    public static final String replacePlaceholder(String pattern, String value) {
        // Backslashes in value are doubled because replaceAll reads them as escapes, so "C:\dir"
        // comes out literally as "C:\dir".
        return pattern.replaceAll("\\[\\]", value.replaceAll("\\\\", "\\\\\\\\"));
    }


    //replaces each '[]' in turn with the next value
    public static final String replacePlaceholders(String pattern, String[] values)
    {
        for(int i = 0; i < values.length; i++) {
            // replaceFirst fills placeholders left to right: "[] of []" with {"1", "5"} gives "1
            // of 5". Surplus values change nothing, and surplus placeholders stay as "[]".
            pattern = pattern.replaceFirst("\\[\\]", values[i]);
        }
        return pattern;
    }
    
    
    static
    {
        String demoNoticePhrase = "Sorry, this feature is not available in the " +
            AppConfiguration.getAppVersion() + " DEMO version.";
        
        String demoNoticeHtml = 
            "<HTML><FONT COLOR=BLUE>" +
            "<P><b>This is a Demo version of " + AppConfiguration.getAppVersion() + "&#8482;</b><br>" +
            "This version is for evaluation purposes only. Demonstration mode disables " +
            "saving, exporting, copying, similarity searching and printing of sequence data.</P>" +
            "<P><b><A HREF=\"http://www.vendor.example/product/order.shtml\">Order Full Version</A></b></P>" +
            "<P>Sample Vendor GmbH<br>" +
            "Examplestr. 1<br>" +
            "D-00000 Sampletown, Germany<br></P>" +
            "<P>www.vendor.example<br>" +
            "info@vendor.example<br></P></FONT></HTML>";
    }
}
