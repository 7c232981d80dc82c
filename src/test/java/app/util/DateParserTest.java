/*
 * Checks DateParser.parseDate on the two forms it reads. The first is /Date(millis±offset)/, whose
 * offset is ignored; the second is text in the pattern MMM d, yyyy hh:mm:ss aaa. Anything else
 * must throw ParseException.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class DateParserTest
{
    @Test
    public void msDatesDropTheirOffset() throws Exception
    {
        assertEquals(new Date(1293862200000L), DateParser.parseDate("/Date(1293862200000-0800)/"));
        assertEquals(new Date(1293862200000L), DateParser.parseDate("/Date(1293862200000)/"));
        assertEquals(new Date(-86400000L), DateParser.parseDate("/Date(-86400000+0100)/"));
        // An empty string gives the epoch, Date(0), rather than an exception.
        assertEquals(new Date(0), DateParser.parseDate(""));
    }

    @Test
    public void otherTextFallsBackToTheTextFormat() throws Exception
    {
        String text = "Jan 1, 2011 06:10:00 AM";
        // The expected value comes from the same pattern parsed in the default time zone, so the
        // assertion holds in any zone.
        assertEquals(new SimpleDateFormat("MMM d, yyyy hh:mm:ss aaa").parse(text), DateParser.parseDate(text));
    }

    @Test(expected = ParseException.class)
    public void textInNeitherFormatThrows() throws Exception
    {
        DateParser.parseDate("yesterday");
    }
}
