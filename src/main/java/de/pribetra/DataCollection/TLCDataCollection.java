/*
 * Loads a comma-separated monitor export into one time series per value column, and takes the node
 * name and info strings from its first line. The static testFormat checks a file by reading only
 * its first lines. readData runs readHeaderImpl and then readDataImpl on the same reader. That
 * order is required because the header step sets refDate, fileColumn and isDataColumn and
 * registers the series that the record loop fills. Timestamps come from Sample Time columns parsed
 * with VmsDate against refDate, or by position from another collection, and getDescription maps
 * column names to labels through a static table that initialize builds.
 */
package de.pribetra.DataCollection;

import de.pribetra.util.VmsDate;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.regex.Pattern;

import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.TimeSeries;

/**
 * Relies on inherited state: the format tag, nodename, info, lineCount and isInterrupted fields,
 * and the series registry reached through addTimeSeries, getTimeSeries and contains.
 */
public class TLCDataCollection extends FileDataCollection
{
	/**
	 * Unchecked, so callers need not catch it; readHeaderImpl throws it carrying the message of an
	 * IOException raised while the header lines are read.
	 */
	public static class IncompleteHeaderException extends RuntimeException
	{
		IncompleteHeaderException()
		{
		}

		IncompleteHeaderException(String s)
		{
			super(s);
		}
	}

	public static class ElementCountMismatchException extends RuntimeException
	{
		ElementCountMismatchException()
		{
		}

		ElementCountMismatchException(String s)
		{
			super(s);
		}
	}

	/**
	 * Pairs a pattern that must match a whole column name with the label (item) and the
	 * explanatory text that getDescription joins as "item: description".
	 */
	private static class Description
	{
		Pattern pattern;
		String item;
		String description;

		Description(Pattern p, String i, String d)
		{
			pattern = p;
			item = i;
			description = d;
		}
	}

	/**
	 * Marks timestamp columns: the exact text "Sample Time", optionally after one bracketed
	 * prefix. So "Sample Time" and "[MON.DISK]Sample Time" match while "Sample Time 2" does not;
	 * matching is case-sensitive and is applied to the trimmed heading.
	 */
	private final static Pattern sampleTimePattern =
		Pattern.compile("^(\\[[^\\]]+\\])?Sample Time$");
	/**
	 * Both markers are compared against the upper-cased line, so they are recognised in any letter
	 * case; a line with extra spaces or extra text does not match.
	 */
	private final static String COLUMN_HEADER_START =
		"$$$ START COLUMN HEADERS $$$";
	private final static String COLUMN_HEADER_END =
		"$$$ END COLUMN HEADERS $$$";

	protected boolean useAllTimestamps;  // timestamps of variable columns set individually

	private String refDate;  // date used as reference to find times with timezone not included
	/**
	 * fileColumn and isDataColumn are parallel arrays indexed by column position, and their length
	 * is the item count every record must have.
	 */
	private String[] fileColumn;  // column headings as they appear in the file
	private boolean[] isDataColumn;  // flag for column headings that are not timestamp columns

	/**
	 * Shared by all instances and null until initialize runs, so getDescription needs initialize
	 * to have run first; it scans the array in order and takes the first whole-name match.
	 */
	private static Description[] DESCRIPTION;

	/**
	 * Builds an empty collection with no file; the format tag is "TLC" and only a timestamp in
	 * column 0 sets a record's time.
	 */
	public TLCDataCollection()
	{
		format = "TLC";
		useAllTimestamps = false;
	}

	/**
	 * Same as the two-argument form with useAllTimestamps false.
	 */
	public TLCDataCollection(File file)
		throws FileNotFoundException, IOException, ParseException,
			NumberFormatException, IllegalArgumentException,
			IncompleteHeaderException, ElementCountMismatchException
	{
		this(file, false);
	}

	/**
	 * Passes the file to the superclass constructor, then sets the format tag and whether every
	 * Sample Time column, not only column 0, updates the timestamp applied to the values to its
	 * right.
	 */
	public TLCDataCollection(File file, boolean useAllTimestamps)
		throws FileNotFoundException, IOException, ParseException,
			NumberFormatException, IllegalArgumentException,
			IncompleteHeaderException, ElementCountMismatchException
	{
		super(file);
		format = "TLC";
		this.useAllTimestamps = useAllTimestamps;
	}

	/**
	 * Each call replaces the static table with a freshly built array holding the same entries.
	 */
	protected void initialize()
	{
		initialize_DESCRIPTION();
	}

	public static boolean testFormat(File file)
		throws FileNotFoundException, IOException
	{
		boolean isTLC = false;

		if (file == null) return isTLC;

		BufferedReader in = new BufferedReader(new FileReader(file));
		try {
			String line = in.readLine();
			// A file that ends before its first record is not TLC.
			if (line == null) return false;
			// The node name is the text before the first comma, untrimmed, so "NODE1, info" yields
			// "NODE1" while " NODE1, info" fails the word check.
			String nodename = line.split(",")[0];
			isTLC = Pattern.compile("^\\w+$", Pattern.CASE_INSENSITIVE).
				matcher(nodename).matches();

			line = in.readLine();
			if (line == null) return false;
			String refDate = "";
			// Marker flavour: every heading line up to and including the end marker is skipped,
			// and refDate stays "" as in readHeaderImpl. If the end marker never appears, the loop
			// stops at end of file and the next read returns null, which gives false.
			if (line.toUpperCase().compareTo(COLUMN_HEADER_START) == 0) {
				do {
					line = in.readLine();
				} while (line != null && line.toUpperCase().compareTo(COLUMN_HEADER_END) != 0);
			} else {
				refDate = line.split(",")[0];
				in.readLine();  // this is the warmup interval
				in.readLine();  // these are headers
			}
			line = in.readLine();  // here comes first time
			if (line == null) return false;
			// Only a ParseException clears the flag, and isTLC is never set to true here, so a
			// first line that failed the word check still gives false even when the date parses.
			try {
				// Throws ParseException if source is not TLC
				VmsDate.parse(line.split(",")[0].trim(), refDate);
			} catch (ParseException e) {
				isTLC = false;
			}
		} finally {
			in.close();
		}

		return isTLC;
	}

	/**
	 * timeDataCollection may be null, in which case every timestamp is parsed from this file's own
	 * Sample Time items.
	 */
	protected void readData(LineNumberReader in,
		FileDataCollection timeDataCollection)
		throws IOException, ParseException, InterruptedException,
			NumberFormatException, IllegalArgumentException,
			IncompleteHeaderException, ElementCountMismatchException
	{
		// The header must be read first: readDataImpl indexes fileColumn and isDataColumn, uses
		// refDate and looks up the series registered there, and it starts reading at the first
		// record line.
		readHeaderImpl(in);
		readDataImpl(in, timeDataCollection);
	}

	/**
	 * Consumes the comment line and the heading lines, fills the column arrays, registers an empty
	 * series for each value column, then sets nodename and info from the comment. An IOException
	 * is rethrown as IncompleteHeaderException with the same message.
	 */
	private void readHeaderImpl(LineNumberReader in)
		throws IncompleteHeaderException, ParseException
	{
		String[] fc = null;
		char[] comment;

		// Read node name and column headings
		try {
			// Line 1 is comment
			comment = in.readLine().toCharArray();

			// These next lines come in two flavors.  If there are
			// multiple headings, they are bracketed in a pseudo-comment.
			String line = in.readLine();
			// Heading lines between the markers are concatenated in order, so lines "A,B" and "C"
			// give the three columns A, B and C. Splitting with limit -1 keeps empty trailing
			// headings, so the column count matches records that end in a comma.
			if (line.toUpperCase().compareTo(COLUMN_HEADER_START) == 0) {
				ArrayList fcv = new ArrayList();
				while ((line = in.readLine()).toUpperCase().
					compareTo(COLUMN_HEADER_END) != 0) {
					fc = line.split(",", -1);
					for (int i = 0; i < fc.length; i++) {
						fcv.add(fc[i]);
					}
				}
				fc = (String[])fcv.toArray(new String[fcv.size()]);
				refDate = "";  // refDate not included with timestamps
			} else {
				// Split without a limit drops trailing empty fields, so a line made only of commas
				// yields an empty array; the length check then falls back to an empty refDate
				// instead of indexing past the end.
				String[] date0 = line.split(",");
				refDate =  (date0.length > 0) ? date0[0] : "";
				in.readLine();  // this is the warmup interval
				fc = in.readLine().split(",", -1);  // these are column headings
			}
		} catch (IOException e) {
			throw new IncompleteHeaderException(e.getMessage());
		}

		// Headings are trimmed before use, so " [MON.IO]Page Reads " becomes the series name
		// "[MON.IO]Page Reads"; each series is presized from the inherited lineCount.
		fileColumn = new String[fc.length];
		isDataColumn = new boolean[fc.length];
		for (int i = 0; i < fc.length; i++) {
			String key = fc[i].trim();
			fileColumn[i] = key;
			// A column is a value column exactly when its trimmed heading fails sampleTimePattern;
			// only value columns get a series.
			isDataColumn[i] = !sampleTimePattern.matcher(key).matches();
			if (isDataColumn[i]) {
				DataCollectionTimeSeries ts = new DataCollectionTimeSeries(key);
				ts.ensureCapacity(lineCount);
				addTimeSeries(ts);
			}
		}

		// Parse comment line.  User is expected to enter comment
		// as "nodename, info1, ... infoN", but the comment
		// information may contain commas within parentheses.
		// Parsing the comment properly requires a sequential
		// character-by-character examination.
		List infoList = new ArrayList();
		// The comma scan keeps one flag, not a depth count: an opening parenthesis sets it and the
		// first closing one clears it. For example "NODE1, run (a, b), test" gives "NODE1", "run
		// (a, b)" and "test", while in "x (a (b), c)" the comma after "(b)" still separates
		// entries.
		StringBuffer sb = new StringBuffer(1024);
		boolean inParens = false;
		for (int i = 0; i < comment.length; i++) {
			char ch = comment[i];
			if (ch == ',' && !inParens) {
				// Each entry is trimmed, and consecutive commas produce an empty entry, as in
				// "N,,x" giving "N", "" and "x".
				infoList.add(sb.toString().trim());
				sb.delete(0, sb.length());
			} else {
				sb.append(ch);
				if (ch == '(') inParens = true;
				else if (ch == ')') inParens = false;
			}
		}
		// The text after the last unprotected comma is the last entry. A comment with no
		// unprotected comma becomes a single entry, which then serves as the node name.
		if (sb.length() > 0) {
			// The length test is made on the untrimmed buffer, so "N," adds nothing after N but
			// "N, " adds an empty entry.
			infoList.add(sb.toString().trim());
		}

		// The first item is the nodename; later entries repeating
		// the nodename are dropped from the info list.
		nodename = (String)infoList.remove(0);
		for (Iterator ii = infoList.iterator(); ii.hasNext(); ) {
			String s = (String)ii.next();
			if (s.equals(nodename)) ii.remove();
		}

		// info keeps the remaining entries in their original order and is empty when the comment
		// names only the node.
		info = (String[])infoList.toArray(new String[infoList.size()]);
	}

	/**
	 * Treats every remaining line as one record until end of input or until the inherited
	 * isInterrupted flag is set. Each non-empty value is added to its column's series at the
	 * timestamp most recently set in that record.
	 */
	private void readDataImpl(LineNumberReader in,
		FileDataCollection timeDataCollection)
		throws IOException, ParseException, InterruptedException,
			NumberFormatException, IllegalArgumentException,
			ElementCountMismatchException
	{
		TimeSeries times = null;
		if (timeDataCollection != null) {
			// Only the first item of the other collection is used, and its data items supply
			// periods by position. Each timestamp item read consumes the next one, so with a
			// single timestamp column, record k of this file takes the period of item k there.
			String name = (String)timeDataCollection.getAllItemNames().get(0);
			times = timeDataCollection.getData(name);
		}

		int recordNum = 0;
		for (
			String line;
			(line = in.readLine()) != null && !isInterrupted;) {
			String[] lineItem = line.split(",", -1);
			// Summary rows whose first item is exactly "Column Average" (untrimmed) are skipped
			// before the count check, so they may have any number of items.
			if (lineItem[0].equals("Column Average")) continue;
			// Splitting with limit -1 keeps trailing empty items, so "t,1," counts three items and
			// matches three headings.
			if (lineItem.length != fileColumn.length) {
				throw new ElementCountMismatchException(
					"Line " + in.getLineNumber() +
					": " + lineItem.length + " data points, but " +
					fileColumn.length + " column names"
				);
			}

			// timestamp restarts as null for each record, so value items that come before the
			// first timestamp item used are added with a null period.
			RegularTimePeriod timestamp = null;
			// Items are processed left to right, so a timestamp item sets the period for the
			// values to its right in the same record.
			for (int itemNum = 0; itemNum < lineItem.length; itemNum++) {
				lineItem[itemNum] = lineItem[itemNum].trim();
				// Empty items are skipped entirely: an empty value adds nothing to its series, and
				// an empty timestamp item leaves the current timestamp unchanged.
				if (lineItem[itemNum].length() == 0) continue;

				if (isDataColumn[itemNum]) {  // value item
					String name = fileColumn[itemNum];
					// Series are looked up by trimmed heading, the same key readHeaderImpl
					// registered them under.
					DataCollectionTimeSeries dcts = getTimeSeries(name);
					try {
						dcts.addValue(
							timestamp, Double.valueOf(lineItem[itemNum]));
					} catch (NumberFormatException e) {
						throw new NumberFormatException(
							"Line " + in.getLineNumber() + ", item " + itemNum +
							": " + lineItem[itemNum] +
							", " + e.getMessage());
					}
				} else {  // timestamp item
					// Column 0 sets the timestamp whenever it is a Sample Time column. Later
					// Sample Time columns reset it only when useAllTimestamps is true; otherwise
					// their items are ignored.
					if (itemNum == 0 || useAllTimestamps) {
						if (times != null) {
							// recordNum advances once per timestamp item used, not once per line.
							timestamp =
								times.getDataItem(recordNum++).getPeriod();
						} else {
							Date time;
							try {
								time =
									VmsDate.parse(lineItem[itemNum], refDate);
							} catch (ParseException e) {
								// Rethrown with line and item context, keeping the original error
								// offset.
								throw new ParseException(
									"Line " + in.getLineNumber() +
									", item " + itemNum +
									": " + lineItem[itemNum] +
									", " + e.getMessage(),
									e.getErrorOffset());
							}
							// The parsed Date becomes a period of the class that timeBaseClass
							// returns, placed in the JFreeChart default time zone.
							timestamp = RegularTimePeriod.createInstance(
								DataCollectionTimeSeries.timeBaseClass(),
								time, RegularTimePeriod.DEFAULT_TIME_ZONE);
						}
					}
				}
			}
		}

		// Reached either at end of input or after an interruption. On interruption the column
		// arrays are dropped and InterruptedException tells the caller; normal completion keeps
		// them.
		if (isInterrupted) {
			fileColumn = null;
			isDataColumn = null;
			throw new InterruptedException();
		}
	}

	/**
	 * Throws NoSuchElementException for a name the collection does not hold. Otherwise it returns
	 * "item: description" from the first table entry whose pattern matches the whole name, or the
	 * name itself when none matches. For example "[MON.MODES]Cpu 00 User mode" gives "User Mode:
	 * Time spent in user mode executing instructions.", and "[MON.SYST]Process Count" gives
	 * "Process Count: " because its description is empty.
	 */
	public String getDescription(String name)
	{
		if (!contains(name)) throw new NoSuchElementException(name);

		for (int i = 0; i < DESCRIPTION.length; i++) {
			Description dsc = DESCRIPTION[i];
			// matches() needs the whole name to match, so "[MON.STAT]Lef" does not catch
			// "[MON.STAT]LefO" and "[MON.RLCK]Lock trees moved" does not catch its parenthesised
			// variants; table order does not matter for these pairs.
			if (dsc.pattern.matcher(name).matches()) {
				return dsc.item + ": " + dsc.description;
			}
		}
		return name;
	}

	/**
	 * Entries are grouped by the bracketed prefix of the heading. Literal dots, brackets and
	 * parentheses are escaped, while ".*" in the MODES, MSCP size and SCS patterns accepts any
	 * text in that position, such as the "00" in "Cpu 00 User mode".
	 */
	private static void initialize_DESCRIPTION()
	{
		// The label and description strings are returned verbatim by getDescription, so text
		// written here appears directly in the result; an entry whose description is "" yields
		// "item: ".
		DESCRIPTION = new Description[] {
			// Packets
			new Description(Pattern.compile("\\[NET\\.DECN\\]Arriving local packets"),
				"Arriving Local Packet Rate",
				"Rate at which local packets are being received."),
			new Description(Pattern.compile("\\[NET\\.DECN\\]Departing local packets"),
				"Departing Local Packet Rate",
				"Rate at which local packets are being sent."),
			new Description(Pattern.compile("\\[NET\\.DECN\\]Arriving transit packets"),
				"Arriving Transit Packet Rate",
				"Rate at which transit packets are arriving."),
			new Description(Pattern.compile("\\[NET\\.DECN\\]Transit congestion loss"),
				"Transit Congestion Loss Rate",
				"Rate of transit congestion loss."),
			new Description(Pattern.compile("\\[NET\\.DECN\\]Receive buffer failures"),
				"Receiver Buffer Failure Rate",
				"Rate of receiver buffer failures."),

			// Disks
			new Description(Pattern.compile("\\[MON\\.DISK\\]OpRate"),
				"I/O Operation Rate",
				"Rate at which I/O operations occur on each disk. Because this statistic does not provide information about the time required for individual operations, use discretion in interpreting it."),
			new Description(Pattern.compile("\\[MON\\.DISK\\]QLen"),
				"I/O Request Queue Length",
				"Number of outstanding I/O request packets. Includes the request currently being serviced and those awaiting service. Note that, for greater precision, this item is always sampled at a 1-second interval."),

			// DLOCK
			new Description(Pattern.compile("\\[MON\\.DLOC\\]New Locks \\(Local\\)"),
				"New ENQ Rate (Local)",
				"Rate of new lock (ENQ) requests that originate and are performed on this system"),
			new Description(Pattern.compile("\\[MON\\.DLOC\\]New Locks \\(Incoming\\)"),
				"New ENQ Rate (Incoming)",
				"Rate of new lock requests that originate on other systems and are performed on this system"),
			new Description(Pattern.compile("\\[MON\\.DLOC\\]New Locks \\(Outgoing\\)"),
				"New ENQ Rate (Outgoing)",
				"Rate of new lock requests that originate on this system and are performed on another system"),
			new Description(Pattern.compile("\\[MON\\.DLOC\\]Lock conversions \\(Local\\)"),
				"Converted ENQ Rate (Local)",
				"Rate of lock (ENQ) conversion requests that originate and are performed on this system"),
			new Description(Pattern.compile("\\[MON\\.DLOC\\]Lock conversions \\(Incoming\\)"),
				"Converted ENQ Rate (Incoming)",
				"Rate of lock conversion requests that originate on other systems and are performed on this system"),
			new Description(Pattern.compile("\\[MON\\.DLOC\\]Lock conversions \\(Outgoing\\)"),
				"Converted ENQ Rate (Outgoing)",
				"Rate of lock conversion requests that originate on this system and are performed on another system"),
			new Description(Pattern.compile("\\[MON\\.DLOC\\]Lock DEQs \\(local\\)"),
				"DEQ Rate (Local)",
				"Rate of unlock (DEQ) requests that originate and are performed on this system"),
			new Description(Pattern.compile("\\[MON\\.DLOC\\]Lock DEQs \\(incoming\\)"),
				"DEQ Rate (Incoming)",
				"Rate of unlock requests that originate on other systems and are performed on this system"),
			new Description(Pattern.compile("\\[MON\\.DLOC\\]Lock DEQs \\(outgoing\\)"),
				"DEQ Rate (Outgoing)",
				"Rate of unlock requests that originate on this system and are performed on another system"),
			new Description(Pattern.compile("\\[MON\\.DLOC\\]Local BLKASTs"),
				"Blocking AST Rate (Local)",
				"Rate of lock manager blocking ASTs that originate and are performed on this system"),
			new Description(Pattern.compile("\\[MON\\.DLOC\\]Incoming BLKASTs"),
				"Blocking AST Rate (Incoming)",
				"Rate of lock manager blocking ASTs that originate on other systems and are performed on this system"),
			new Description(Pattern.compile("\\[MON\\.DLOC\\]Outgoing BLKASTs"),
				"Blocking AST Rate (Outgoing)",
				"Rate of lock manager blocking ASTs that originate on this system and are performed on another system"),
			new Description(Pattern.compile("\\[MON\\.DLOC\\]DIR functions \\(Incoming\\)"),
				"Directory Function Rate (Incoming)",
				"Rate of requests for locks being managed by this node"),
			new Description(Pattern.compile("\\[MON\\.DLOC\\]DIR functions \\(Outgoing\\)"),
				"Directory Function Rate (Outgoing)",
				"Rate of requests for locks being managed by other nodes"),
			new Description(Pattern.compile("\\[MON\\.DLOC\\]Deadlock messages"),
				"Deadlock Message Rate",
				"Rate of incoming and outgoing messages required for deadlock detection"),

			// FCP
			new Description(Pattern.compile("\\[MON\\.FCP\\]FCP calls"),
				"FCP Call Rate",
				"Rate of QIO requests received by the file system."),
			new Description(Pattern.compile("\\[MON\\.FCP\\]FCP Disk space allocations"),
				"Allocation Rate",
				"Rate of calls that caused allocation of disk space."),
			new Description(Pattern.compile("\\[MON\\.FCP\\]FCP Files created"),
				"Create Rate",
				"Rate at which new files were created."),
			new Description(Pattern.compile("\\[MON\\.FCP\\]FCP Read I/Os"),
				"Disk Read Rate",
				"Rate of read I/O operations from disk by the file system."),
			new Description(Pattern.compile("\\[MON\\.FCP\\]FCP Write I/Os"),
				"Disk Write Rate",
				"Rate of write I/O operations to disk by the file system."),
			new Description(Pattern.compile("\\[MON\\.FCP\\]FCP waits"),
				"Volume Lock Wait Rate",
				"Rate of entry into a wait state due to contention for a volume synchronization lock. Volume synchronization locks are removed by the XQP during file creation, deletion, extension, and truncation operations."),
			new Description(Pattern.compile("\\[MON\\.FCP\\]FCP Cpu"),
				"CPU Tick Rate",
				"Rate at which CPU time was used by the file system (in 10-millisecond ticks)."),
			new Description(Pattern.compile("\\[MON\\.FCP\\]FCP faults"),
				"File System Page Fault Rate",
				"Rate at which page faults occurred in the file system."),
			new Description(Pattern.compile("\\[MON\\.FCP\\]FCP window misses"),
				"Window Turn Rate",
				"Rate of file-map window misses."),
			new Description(Pattern.compile("\\[MON\\.FCP\\]FCP Filename lookups"),
				"File Lookup Rate",
				"Rate of file name lookup operations in file directories."),
			new Description(Pattern.compile("\\[MON\\.FCP\\]FCP Files opened"),
				"File Open Rate",
				"Rate at which files were opened."),
			new Description(Pattern.compile("\\[MON\\.FCP\\]FCP erases"),
				"Erase Rate",
				"Rate of erase operations issued by the file system."),

			// Files structures cache
			new Description(Pattern.compile("\\[MON\\.FLSC\\]Dir FCB cache hit %"),
				"Directory FCB Hit%",
				"Percentage of directory file control block hits on the directory cache. The percentage value shown is the ratio of hits to the sum of hits plus misses."),
			new Description(Pattern.compile("\\[MON\\.FLSC\\]Dir FCB cache attempts"),
				"Directory FCB Attempt Rate",
				"Rate at which attempts were made to find directory file control blocks in the directory cache."),
			new Description(Pattern.compile("\\[MON\\.FLSC\\]Dir data cache hit %"),
				"Directory Data Hit%",
				"Percentage of directory data hits on the directory cache. The percentage value shown is the ratio of hits to the sum of hits plus misses."),
			new Description(Pattern.compile("\\[MON\\.FLSC\\]Dir data cache attempts"),
				"Directory Data Attempt Rate",
				"Rate at which attempts were made to find directory data in the directory cache."),
			new Description(Pattern.compile("\\[MON\\.FLSC\\]File Header cache hit %"),
				"File Header Hit%",
				"Percentage of file header hits on the file header cache. The percentage value shown is the ratio of hits to the sum of hits plus misses."),
			new Description(Pattern.compile("\\[MON\\.FLSC\\]File Header cache attempts"),
				"File Header Attempt Rate",
				"Rate at which attempts were made to find file headers in the file header cache."),
			new Description(Pattern.compile("\\[MON\\.FLSC\\]FID cache hit %"),
				"File ID Hit%",
				"Percentage of file identifier hits on the file ID cache. The percentage value shown is the ratio of hits to the sum of hits plus misses."),
			new Description(Pattern.compile("\\[MON\\.FLSC\\]FID cache attempts"),
				"File ID Cache Attempt Rate",
				"Rate at which attempts were made to find file identifiers in the file ID cache."),
			new Description(Pattern.compile("\\[MON\\.FLSC\\]Extent cache hit %"),
				"Extent Cache Hit%",
				"Percentage of appropriate size extent hits on the extent cache. The percentage value shown is the ratio of hits to the sum of hits plus misses."),
			new Description(Pattern.compile("\\[MON\\.FLSC\\]Extent cache attempts"),
				"Extent Cache Attempt Rate",
				"Rate at which attempts were made to find appropriate size extents in the extent cache."),
			new Description(Pattern.compile("\\[MON\\.FLSC\\]Quota cache hit %"),
				"Quota Cache Hit%",
				"Percentage of quota entry hits on the quota cache. The percentage value shown is the ratio of hits to the sum of hits plus misses."),
			new Description(Pattern.compile("\\[MON\\.FLSC\\]Quota cache attempts"),
				"Quota Cache Attempt Rate",
				"Rate at which attempts were made to find entries in the quota cache."),
			new Description(Pattern.compile("\\[MON\\.FLSC\\]Storage Bitmap hit %"),
				"Bitmap Cache Hit%",
				"Percentage of entry hits on the bitmap cache. The percentage value shown is the ratio of hits to the sum of hits plus misses."),
			new Description(Pattern.compile("\\[MON\\.FLSC\\]Storage Bitmap attempts"),
				"Bitmap Cache Attempt Rate",
				"Rate at which attempts were made to find entries in the bitmap cache."),

			// IO
			new Description(Pattern.compile("\\[MON\\.IO\\]Mailbox Write Rate"),
				"Mailbox Write Rate",
				"Rate of write-to-mailbox requests received by the system"),
			new Description(Pattern.compile("\\[MON\\.IO\\]Split Transfer Rate"),
				"Split Transfer Rate",
				"Rate at which transfers were split into multiple I/Os"),
			new Description(Pattern.compile("\\[MON\\.IO\\]Logical Name Trans"),
				"Log Name Translation Rate",
				"Rate of logical name translations"),
			new Description(Pattern.compile("\\[MON\\.IO\\]File Open Rate"),
				"File Open Rate",
				"Rate at which files were opened"),
			new Description(Pattern.compile("\\[MON\\.IO\\]Page Reads"),
				"Page Read Rate",
				"Rate of pages read from disk as a result of page faults"),
			new Description(Pattern.compile("\\[MON\\.IO\\]Page Writes"),
				"Page Write Rate",
				"Rate of pages written to the page file"),
			new Description(Pattern.compile("\\[MON\\.IO\\]In Swaps"),
				"Inswap Rate",
				"Rate at which working sets were read into memory from the swap file"),

			// LOCK
			new Description(Pattern.compile("\\[MON\\.LOCK\\]New ENQ rate"),
				"New ENQ Rate",
				"Rate of new lock (ENQ) requests (as opposed to conversions)"),
			new Description(Pattern.compile("\\[MON\\.LOCK\\]Converted ENQ rate"),
				"Converted ENQ Rate",
				"Rate of lock (ENQ) conversion requests"),
			new Description(Pattern.compile("\\[MON\\.LOCK\\]DEQs"),
				"DEQ Rate",
				"Rate of unlock (DEQ) requests"),
			new Description(Pattern.compile("\\[MON\\.LOCK\\]Blocking AST Rate"),
				"Blocking AST Rate",
				"Rate of lock manager blocking ASTs delivered"),
			new Description(Pattern.compile("\\[MON\\.LOCK\\]ENQs forced to wait"),
				"ENQs Forced To Wait Rate",
				"Rate of occurrence of locks that could not be granted immediately, thus causing a wait"),
			new Description(Pattern.compile("\\[MON\\.LOCK\\]Enqs not queued"),
				"ENQs Not Queued Rate",
				"Rate of occurrence of locks that could not be granted immediately but requested not to be queued, and thus received an error status instead"),
			new Description(Pattern.compile("\\[MON\\.LOCK\\]Deadlock searches"),
				"Deadlock Search Rate",
				"Rate at which a deadlock search was performed"),
			new Description(Pattern.compile("\\[MON\\.LOCK\\]Deadlocks found"),
				"Deadlock Find Rate",
				"Rate at which deadlocks were found"),
			new Description(Pattern.compile("\\[MON\\.LOCK\\]Locks Total"),
				"Total Locks",
				"Total number of locks in the system"),
			new Description(Pattern.compile("\\[MON\\.LOCK\\]Resources Total"),
				"Total Resources",
				"Total number of resources in the system"),

			// MODE
			new Description(Pattern.compile("\\[MON\\.MODE\\]Interrupt State"),
				"Interrupt Stack (VAX) / Interrupt State (Alpha)",
				"Time spent on the interrupt stack (on VAX systems) or in an interrupt state on a kernel stack (on Alpha systems)."),
			new Description(Pattern.compile("\\[MON\\.MODE\\]Mp Synch"),
				"MP Synchronization",
				"Time spent synchronizing multiple CPUs (applicable to multiprocessor systems only)."),
			new Description(Pattern.compile("\\[MON\\.MODE\\]Kernel Mode"),
				"Kernel Mode",
				"Time spent in kernel mode, but not in an interrupt state."),
			new Description(Pattern.compile("\\[MON\\.MODE\\]Exec Mode"),
				"Executive Mode",
				"Time spent in executive mode."),
			new Description(Pattern.compile("\\[MON\\.MODE\\]Super Mode"),
				"Supervisor Mode",
				"Time spent in supervisor mode."),
			new Description(Pattern.compile("\\[MON\\.MODE\\]User Mode"),
				"User Mode",
				"Time spent in user mode executing instructions."),
			new Description(Pattern.compile("\\[MON\\.MODE\\]Idle Time"),
				"Idle Time",
				"Time not spent in any of the other modes."),

			// MODES
			new Description(Pattern.compile("\\[MON\\.MODES\\]Cpu .* Inter mode"),
				"Interrupt Stack (VAX) / Interrupt State (Alpha)",
				"Time spent on the interrupt stack (on VAX systems) or in an interrupt state on a kernel stack (on Alpha systems)."),
			new Description(Pattern.compile("\\[MON\\.MODES\\]Cpu .* MpSync mode"),
				"MP Synchronization",
				"Time spent synchronizing multiple CPUs (applicable to multiprocessor systems only)."),
			new Description(Pattern.compile("\\[MON\\.MODES\\]Cpu .* Kernel mode"),
				"Kernel Mode",
				"Time spent in kernel mode, but not in an interrupt state."),
			new Description(Pattern.compile("\\[MON\\.MODES\\]Cpu .* Exec mode"),
				"Executive Mode",
				"Time spent in executive mode."),
			new Description(Pattern.compile("\\[MON\\.MODES\\]Cpu .* Super mode"),
				"Supervisor Mode",
				"Time spent in supervisor mode."),
			new Description(Pattern.compile("\\[MON\\.MODES\\]Cpu .* User mode"),
				"User Mode",
				"Time spent in user mode executing instructions."),
			new Description(Pattern.compile("\\[MON\\.MODES\\]Cpu .* Idle"),
				"Idle Time",
				"Time not spent in any of the other modes."),

			// MSCP
			new Description(Pattern.compile("\\[MON\\.MSCP\\]MSCP requests"),
				"Server I/O Request Rate",
				"The rate at which remote processors request I/O transfers."),
			new Description(Pattern.compile("\\[MON\\.MSCP\\]MSCP reads"),
				"Read Request Rate",
				"The rate at which remote processors request Read I/O transfers."),
			new Description(Pattern.compile("\\[MON\\.MSCP\\]MSCP writes"),
				"Write Request Rate",
				"The rate at which remote processors request Write I/O transfers."),
			new Description(Pattern.compile("\\[MON\\.MSCP\\]MSCP fragments"),
				"Extra Fragment Rate",
				"The rate at which the server issues extra fragments. One or more extra fragments are created when, due to buffering constraints, the MSCP server issues multiple I/Os in order to fulfill a single I/O request."),
			new Description(Pattern.compile("\\[MON\\.MSCP\\]MSCP splits"),
				"Fragmented Request Rate",
				"The rate at which fragmented requests occur. A fragmented request is a transfer request that the server fragments due to buffering constraints."),
			new Description(Pattern.compile("\\[MON\\.MSCP\\]MSCP buffer waits"),
				"Buffer Wait Rate",
				"The rate at which 'buffer waits' occur in the server. A buffer wait occurs when a request must wait for MSCP buffer memory."),
			new Description(Pattern.compile("\\[MON\\.MSCP\\]MSCP size .*"),
				"Request Size Rates",
				"A histogram that displays the rate of requests for various block sizes."),

			// PAGE
			new Description(Pattern.compile("\\[MON\\.PAGE\\]Page Write I/O rate"),
				"Page Write I/O Rate",
				"Rate of write I/O operations to the page file"),
			new Description(Pattern.compile("\\[MON\\.PAGE\\]Free List Faults"),
				"Free List Fault Rate",
				"Rate at which pages were read from the free-page list as a result of page faults"),
			new Description(Pattern.compile("\\[MON\\.PAGE\\]Modified List faults"),
				"Modified List Fault Rate",
				"Rate of pages read from the modified-page list as a result of page faults"),
			new Description(Pattern.compile("\\[MON\\.PAGE\\]Demand-zero faults"),
				"Demand Zero Fault Rate",
				"Rate at which zero-filled pages were allocated as a result of page faults"),
			new Description(Pattern.compile("\\[MON\\.PAGE\\]Global Valid Fault Rate"),
				"Global Valid Fault Rate",
				"Rate of page faults for pages that are not in the process's working set, but are in physical memory and are indicated as valid pages in the systemwide global page tables"),
			new Description(Pattern.compile("\\[MON\\.PAGE\\]Write-in-Progress faults"),
				"Writes In Progress Fault Rate",
				"Rate of pages read that were in the process of being written back to disk when faulted"),
			new Description(Pattern.compile("\\[MON\\.PAGE\\]System faults"),
				"System Fault Rate",
				"Rate of page faults for pages in system space"),
			new Description(Pattern.compile("\\[MON\\.PAGE\\]Free List Size"),
				"Free List Size",
				"Number of pages on the free-page list"),
			new Description(Pattern.compile("\\[MON\\.PAGE\\]Modified List Size"),
				"Modified List Size",
				"Number of pages on the modified-page list"),

			// RLCK
			new Description(Pattern.compile("\\[MON\\.RLCK\\]Lock trees moved"),
				"Lock Tree Outbound Rate",
				"Rate at which lock trees are moved from this node."),
			new Description(Pattern.compile("\\[MON\\.RLCK\\]Lock trees moved \\(higher activity\\)"),
				"Higher Activity",
				"Rate for trees moved due to higher locking activity on another node in the cluster."),
			new Description(Pattern.compile("\\[MON\\.RLCK\\]Lock trees moved \\(LOCKDIRWT\\)"),
				"Higher LOCKDIRWT",
				"Rate at which trees are moved to a node with a higher value of the SYSGEN parameter LOCKDIRWT."),
			new Description(Pattern.compile("\\[MON\\.RLCK\\]Lock trees moved \\(Single\\)"),
				"Sole Interest",
				"Rate at which trees are moved to another node because that node is the only one with locks remaining on the tree."),
			new Description(Pattern.compile("\\[MON\\.RLCK\\]Remaster messages sent"),
				"Remaster Msg Send Rate",
				"Rate at which remaster messages are sent from this node."),
			new Description(Pattern.compile("\\[MON\\.RLCK\\]Lock trees \\(Incoming\\)"),
				"Lock Tree Inbound Rate",
				"Rate at which trees are moved to this node."),
			new Description(Pattern.compile("\\[MON\\.RLCK\\]Remaster messages received"),
				"Remaster Msg Receive Rate",
				"Rate at which remaster messages are received on this node."),

			// SCS
			new Description(Pattern.compile("\\[MON\\.SCS\\]Dg sent to .*"),
				"Datagram Send Rate",
				"Rate at which datagrams are sent to another node."),
			new Description(Pattern.compile("\\[MON\\.SCS\\]Dg recv from .*"),
				"Datagram Receive Rate",
				"Rate at which datagrams are received from another node."),
			new Description(Pattern.compile("\\[MON\\.SCS\\]Dg discarded from .*"),
				"Datagram Discard Rate",
				"Rate at which datagrams are discarded."),
			new Description(Pattern.compile("\\[MON\\.SCS\\]Msg sent to .*"),
				"Message Send Rate",
				"Rate at which sequenced messages are sent to another node. Sequenced messages are exchanged between nodes to communicate with mass storage control protocol (MSCP) disks and the lock manager."),
			new Description(Pattern.compile("\\[MON\\.SCS\\]Msg recv from .*"),
				"Message Receive Rate",
				"Rate at which sequenced messages are received from another node. Sequenced messages are exchanged between nodes to communicate with MSCP disks and the lock manager."),
			new Description(Pattern.compile("\\[MON\\.SCS\\]Send-Data commands sent to .*"),
				"Send Data Rate",
				"Rate at which block send datas are initiated on the local node."),
			new Description(Pattern.compile("\\[MON\\.SCS\\]SD KBytes sent to .*"),
				"Kbytes Send Rate",
				"Rate at which kilobytes are sent, as a result of send datas initiated on the local node."),
			new Description(Pattern.compile("\\[MON\\.SCS\\]Req-Data commands sent to .*"),
				"Request Data Rate",
				"Rate at which request datas are initiated on the local node."),
			new Description(Pattern.compile("\\[MON\\.SCS\\]RD KBytes recv from .*"),
				"Kbytes Request Rate",
				"Rate at which kilobytes are received, as a result of request datas initiated on the local node."),
			new Description(Pattern.compile("\\[MON\\.SCS\\]Block Xfers KB mapped to .*"),
				"Kbytes Map Rate",
				"Rate at which kilobytes are mapped for block transfers. This is a rough measure of the data transfer rate between the local node and a remote node. Before any transfer can take place, a buffer must be mapped. The size of the accumulated buffers that were mapped is displayed by the Kbytes Map Rate. If request datas or send datas are initiated on the local or a remote node, then the Kbytes Map Rate reflects the number of kilobytes actually transferred between the two nodes."),
			new Description(Pattern.compile("\\[MON\\.SCS\\]Send Credits waits to .*"),
				"Send Credit Queued Rate",
				"Rate at which connections are queued for a send credit. A connection is queued for a send credit whenever all of the buffers that were allocated by the remote node have been used."),
			new Description(Pattern.compile("\\[MON\\.SCS\\]Buffer Descr waits to .*"),
				"Buffer Descriptor Queued Rate",
				"Rate at which connections are queued for a buffer descriptor. A connection is queued for a buffer descriptor whenever all of the buffer descriptors have been allocated by the local node."),

			// STAT
			new Description(Pattern.compile("\\[MON\\.STAT\\]ColPg"),
				"Collided Page Wait (COLPG)",
				"Waiting for a faulted page in transition."),
			new Description(Pattern.compile("\\[MON\\.STAT\\]Mwait"),
				"Mutex & Miscellaneous Resource Wait (MWAIT)",
				"Waiting for the availability of a mutual exclusion semaphore or a dynamic resource."),
			new Description(Pattern.compile("\\[MON\\.STAT\\]Cef"),
				"Common Event Flag Wait (CEF)",
				"Waiting for a combination of event flags to be set in a common event block."),
			new Description(Pattern.compile("\\[MON\\.STAT\\]Pfw"),
				"Page Fault Wait (PFW)",
				"Waiting for a page to be read as a result of a page fault; resident processes."),
			new Description(Pattern.compile("\\[MON\\.STAT\\]Lef"),
				"Local Event Flag Wait (LEF)",
				"Waiting for one or more local event flags to be posted; resident processes."),
			new Description(Pattern.compile("\\[MON\\.STAT\\]LefO"),
				"Local Event Flag (Outswapped) (LEFO)",
				"Waiting for one or more local event flags to be posted; outswapped processes."),
			new Description(Pattern.compile("\\[MON\\.STAT\\]Hib"),
				"Hibernate (HIB)",
				"Hibernating, or process has executed a hibernate request; resident processes."),
			new Description(Pattern.compile("\\[MON\\.STAT\\]HibO"),
				"Hibernate (Outswapped) (HIBO)",
				"Hibernating, or process has executed a hibernate request; outswapped processes."),
			new Description(Pattern.compile("\\[MON\\.STAT\\]Susp"),
				"Suspended (SUSP)",
				"Process has executed a suspend request; resident processes."),
			new Description(Pattern.compile("\\[MON\\.STAT\\]SuspO"),
				"Suspended (Outswapped) (SUSPO)",
				"Process has executed a suspend request; outswapped processes."),
			new Description(Pattern.compile("\\[MON\\.STAT\\]Fpg"),
				"Free Page Wait (FPW)",
				"Waiting for a free page of memory."),
			new Description(Pattern.compile("\\[MON\\.STAT\\]Compute"),
				"Compute (COM)",
				"Ready to use the processor; resident processes."),
			new Description(Pattern.compile("\\[MON\\.STAT\\]Como"),
				"Compute (Outswapped) (COMO)",
				"Ready to use the processor; outswapped processes."),
			new Description(Pattern.compile("\\[MON\\.STAT\\]Cur"),
				"Current Process (CUR)",
				"Using the processor."),

			// SYST
			new Description(Pattern.compile("\\[MON\\.SYST\\]Process Count"),
				"Process Count", ""),
			new Description(Pattern.compile("\\[MON\\.SYST\\]Page Fault Rate"),
				"Page Fault Rate", ""),
			new Description(Pattern.compile("\\[MON\\.SYST\\]Page Read I/O rate"),
				"Page Read I/O Rate", ""),
			new Description(Pattern.compile("\\[MON\\.SYST\\]Direct I/O Rate"),
				"Direct I/O Rate", ""),
			new Description(Pattern.compile("\\[MON\\.SYST\\]Buffered I/O Rate"),
				"Buffered I/O Rate", ""),

			// TIMR
			new Description(Pattern.compile("\\[MON\\.TIMR\\]TQE Total"),
				"Total TQE Rate",
				"Total Rate of TQEs processed per second. This statistic is a combined total of the three following TQE rates."),
			new Description(Pattern.compile("\\[MON\\.TIMR\\]TQE SySubs"),
				"SYSUB TQE Rate",
				"Rate of SYSUB TQEs processed per second. These system subroutine TQEs represent timer requests made by the OpenVMS operating system."),
			new Description(Pattern.compile("\\[MON\\.TIMR\\]TQE Timers"),
				"Timer TQE Rate",
				"Rate of Timer TQEs processed per second. These TQEs represent timer requests made by users through the $SETIMR system service."),
			new Description(Pattern.compile("\\[MON\\.TIMR\\]TQE wakeups"),
				"Wakeup TQE Rate",
				"Rate of wakeup TQEs processed per second. These TQEs represent timer requests made by users through the $SCHDWK system service.")
		};
	}
}
