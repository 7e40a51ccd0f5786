/*
 * Stand-in for the parks web site: serves on loopback, from small own data, the pages the app
 * scrapes, for the app's tests and the start command. It is not the real site and holds no
 * canned pages: every answer is computed from the request's parameters and the data below.
 */
package com.valneno.android.app.vakantieparkchecker.parksite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valneno.android.app.vakantieparkchecker.domain.ParkListItem;
import com.valneno.android.app.vakantieparkchecker.utils.XmlUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Serves on 127.0.0.1 the availability panel, the price panel, the accommodation description
 * with its image and the six levels of the last-minute accordion. Parks and regions come from
 * src/main/res/raw/park_config.xml (relative to the working directory); accommodations,
 * durations, prices and availability are small own data.
 */
public final class ParkSiteServer
{
	private static final String PARK_CONFIG = "src/main/res/raw/park_config.xml";
	private static final String AVAILABILITY_PATH = "/datapark/AvailabilityPanelXmlCabsProxy.aspx";
	private static final String PROXY_PATH = "/datapark/sps/getXmlCabsCachedProxy.aspx";
	private static final String ACCORDION_PATH = "/datapark/panels/accordionCabsProxy.aspx";
	private static final Pattern IMAGE_PATH = Pattern.compile("/datapark/images/(\\d{1,4})/([^/_]+)_([^/_]+)\\.png");

	/** Accommodations, the same four in every park. A code starts with its number of persons. */
	private static final List<String> ACC_CODES = Arrays.asList("2S", "4C", "6L", "8G");
	private static final String[] ACC_NAMES = {"Studio 2", "Comfort 4", "Luxe 6", "Groepshuis 8"};
	private static final int[] ACC_PERSONS = {2, 4, 6, 8};
	private static final int[] ACC_BASE_PRICES = {45, 60, 85, 110};
	private static final int[] ACC_COLOURS = {0x4A90D9, 0x7CB342, 0xF4A300, 0xC0392B};
	private static final String[] ACC_TEXTS = {
		"Knusse studio voor twee personen met kitchenette en terras.",
		"Comfortabele bungalow voor vier personen met twee slaapkamers.",
		"Luxe bungalow voor zes personen met sauna en een ruime tuin.",
		"Groepshuis voor acht personen met vier slaapkamers en een grote woonkamer."};

	/** Durations: id, name (as in the app's durationNames), nights and arrival weekday. */
	private static final List<String> DUR_IDS = Arrays.asList("3", "4", "7");
	private static final String[] DUR_NAMES = {"Weekend", "Midweek", "Week"};
	private static final int[] DUR_NIGHTS = {3, 4, 7};
	private static final DayOfWeek[] DUR_DAYS = {DayOfWeek.FRIDAY, DayOfWeek.MONDAY, DayOfWeek.FRIDAY};

	/** Periods are offered up to this many days after the asked date. */
	private static final int WINDOW_DAYS = 84;
	/** Free arrivals from today up to this many days later are last-minute, at 80% of the price. */
	private static final int LAST_MINUTE_DAYS = 28;
	/** Only this many periods of a price panel carry prices. */
	private static final int PRICED_PERIODS = 6;

	private static final String[] SHORT_DAYS = {"ma", "di", "wo", "do", "vr", "za", "zo"};
	private static final String[] SHORT_MONTHS = {"jan", "feb", "mrt", "apr", "mei", "jun", "jul", "aug", "sep", "okt", "nov", "dec"};
	private static final Locale DUTCH = new Locale("nl");
	private static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("uuuuMMdd");
	private static final DateTimeFormatter YM = DateTimeFormatter.ofPattern("uuuuMM");
	private static final DateTimeFormatter MONTH_TEXT = DateTimeFormatter.ofPattern("MMMM yyyy", DUTCH);
	private static final DateTimeFormatter DAY_TEXT = DateTimeFormatter.ofPattern("EEEE d MMMM", DUTCH);

	private final List<ParkListItem> parks = new ArrayList<ParkListItem>();
	private final List<String> parkIds = new ArrayList<String>();
	private final List<ParkListItem> regions = new ArrayList<ParkListItem>();
	private final ExecutorService executor;
	private final HttpServer server;

	private ParkSiteServer(int port) throws IOException
	{
		try (InputStream in = new FileInputStream(PARK_CONFIG))
		{
			for (ParkListItem item : XmlUtils.parseXml(in))
			{
				if (item.getParkListItemType() == ParkListItem.ParkListItemType.Park)
				{
					parks.add(item);
					parkIds.add(item.getId());
				}
				else if (item.getParkListItemType() == ParkListItem.ParkListItemType.Region)
				{
					regions.add(item);
				}
			}
		}
		executor = Executors.newFixedThreadPool(4, runnable ->
		{
			Thread thread = new Thread(runnable, "parksite");
			thread.setDaemon(true);
			return thread;
		});
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.start();
	}

	/**
	 * Starts a server on 127.0.0.1 on the port of the given base URL.
	 *
	 * @param baseUrl the base URL, e.g. "http://127.0.0.1:18089" (port 80 when it names none).
	 *
	 * @return the running server.
	 *
	 * @throws UncheckedIOException if park_config.xml cannot be read or the port cannot be bound.
	 */
	public static ParkSiteServer start(String baseUrl)
	{
		int port = URI.create(baseUrl).getPort();
		try
		{
			return new ParkSiteServer(port < 0 ? 80 : port);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Stops the server at once and ends its worker threads.
	 */
	public void stop()
	{
		server.stop(0);
		executor.shutdownNow();
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		try
		{
			String path = exchange.getRequestURI().getPath();
			Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
			Matcher image = IMAGE_PATH.matcher(path);
			byte[] body = null;
			String type = "text/html; charset=UTF-8";
			if (AVAILABILITY_PATH.equals(path))
			{
				body = html(availabilityPanel(q));
			}
			else if (PROXY_PATH.equals(path) && "panelprice".equals(q.get("datasoort")))
			{
				body = html(pricePanel(q));
			}
			else if (PROXY_PATH.equals(path) && "accdescription".equals(q.get("datasoort")))
			{
				body = html(accommodationDescription(q));
			}
			else if (ACCORDION_PATH.equals(path))
			{
				body = html(accordion(q));
			}
			else if (image.matches() && (body = image(image)) != null)
			{
				type = "image/png";
			}
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(body == null ? 404 : 200, 0);
			exchange.getResponseBody().write(body == null ? html("<p>Pagina niet gevonden</p>\n") : body);
		}
		finally
		{
			exchange.close();
		}
	}

	/** Availability panel: months, arrival days, durations and person counts from ym + dd on. */
	private String availabilityPanel(Map<String, String> q)
	{
		StringBuilder sb = new StringBuilder();
		String day = q.get("dd");
		LocalDate from = date(q.get("ym") + (day != null && day.length() == 1 ? "0" + day : day));
		if (!parkIds.contains(q.get("prk")) || from == null)
		{
			return "";
		}
		List<LocalDate> days = new ArrayList<LocalDate>();
		for (LocalDate d = from; !d.isAfter(from.plusDays(WINDOW_DAYS)); d = d.plusDays(1))
		{
			if (Arrays.asList(DUR_DAYS).contains(d.getDayOfWeek()))
			{
				days.add(d);
			}
		}
		for (int n = 0; n < days.size(); n++)
		{
			if (n == 0 || !YM.format(days.get(n)).equals(YM.format(days.get(n - 1))))
			{
				tag(sb, "ym", attr("id", "ym" + YM.format(days.get(n))) + attr("val", YMD.format(days.get(n))), "");
			}
		}
		for (LocalDate d : days)
		{
			for (int k = 0; k < DUR_DAYS.length; k++)
			{
				if (DUR_DAYS[k] == d.getDayOfWeek())
				{
					tag(sb, "dd", attr("id", periodId(d, k)) + attr("val", shortDate(d)), "");
				}
			}
		}
		for (int k = 0; k < DUR_NAMES.length; k++)
		{
			tag(sb, "stay", attr("id", DUR_IDS.get(k)) + attr("val", DUR_NAMES[k]), "");
		}
		for (int persons : ACC_PERSONS)
		{
			tag(sb, "num", attr("id", String.valueOf(persons)) + attr("val", persons + " personen"), "");
		}
		return sb.toString();
	}

	/** Price panel: accommodations, the periods of one duration, and the prices of the first periods. */
	private String pricePanel(Map<String, String> q)
	{
		int p = parkIds.indexOf(q.get("parkcode"));
		int k = DUR_IDS.indexOf(q.get("duur"));
		LocalDate from = date(q.get("aankomstdatum"));
		List<LocalDate> periods = p < 0 || k < 0 || from == null ? new ArrayList<LocalDate>() : arrivals(k, from, from.plusDays(WINDOW_DAYS));
		if (periods.isEmpty())
		{
			return "";
		}
		StringBuilder sb = new StringBuilder();
		List<Integer> listed = new ArrayList<Integer>();
		for (int i = 0; i < ACC_NAMES.length; i++)
		{
			if (ACC_PERSONS[i] >= number(q.get("aantalpersonen"), 0))
			{
				listed.add(i);
				String onClick = "showAccommodation('" + ACC_CODES.get(i) + "','" + parkIds.get(p) + "')";
				tag(sb, "a", attr("class", "accTxt") + attr("nop", String.valueOf(ACC_PERSONS[i])) + attr("res", ACC_NAMES[i]) + attr("onClick", onClick), ACC_NAMES[i]);
			}
		}
		tag(sb, "boundary", attr("first", periodId(periods.get(0), k)), "");
		for (int n = 0; n < periods.size(); n++)
		{
			String month = YM.format(periods.get(n));
			if (n == 0 || !month.equals(YM.format(periods.get(n - 1))))
			{
				sb.append(n == 0 ? "" : "</ym>\n").append("<ym").append(attr("id", "ym" + month)).append(">\n");
			}
			tag(sb, "dd", attr("id", periodId(periods.get(n), k)) + attr("val", shortDate(periods.get(n))), "");
		}
		sb.append("</ym>\n");
		for (LocalDate d : periods.subList(0, Math.min(PRICED_PERIODS, periods.size())))
		{
			sb.append("<div").append(attr("class", "item")).append(attr("id", periodId(d, k))).append(">\n");
			tag(sb, "div", attr("class", "date") + attr("title", shortDate(d)), shortDate(d));
			tag(sb, "div", attr("class", "duur label"), DUR_NIGHTS[k] + " nachten");
			for (int i : listed)
			{
				boolean reduced = free(p, i, d) && lastMinute(d);
				String text = !free(p, i, d) ? "-" : "&euro; " + (reduced ? reducedPrice(p, i, k) : price(p, i, k));
				sb.append("<div").append(attr("class", reduced ? "price1Red" : "price1")).append(attr("id", YMD.format(d) + "_" + DUR_IDS.get(k) + "_" + ACC_CODES.get(i)))
					.append(attr("data-bid", bookingId(p, i, d, k))).append(">").append(text).append("</div>\n");
			}
			sb.append("</div>\n");
		}
		return sb.toString();
	}

	/** Accommodation description: title, image and description of one accommodation of a park. */
	private String accommodationDescription(Map<String, String> q)
	{
		int p = parkIds.indexOf(q.get("parkcode"));
		int i = ACC_CODES.indexOf(q.get("acc_code"));
		if (p < 0 || i < 0)
		{
			return "";
		}
		StringBuilder sb = new StringBuilder();
		tag(sb, "h4", "", ACC_NAMES[i]);
		tag(sb, "img", attr("src", "/datapark/images/87/" + parkIds.get(p) + "_" + ACC_CODES.get(i) + ".png") + attr("alt", ACC_NAMES[i]), "");
		tag(sb, "p", "", ACC_TEXTS[i] + " Vanaf \u20ac " + (ACC_BASE_PRICES[i] + 5 * p) + " per nacht in " + parks.get(p).getName() + ".");
		return sb.toString();
	}

	/** Placeholder PNG of size x size in the accommodation's colour, or null when unknown. */
	private byte[] image(Matcher matcher) throws IOException
	{
		int size = Integer.parseInt(matcher.group(1));
		int i = ACC_CODES.indexOf(matcher.group(3));
		if (size < 1 || size > 2048 || !parkIds.contains(matcher.group(2)) || i < 0)
		{
			return null;
		}
		BufferedImage picture = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = picture.createGraphics();
		graphics.setColor(new Color(ACC_COLOURS[i]));
		graphics.fillRect(0, 0, size, size);
		graphics.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(picture, "png", out);
		return out.toByteArray();
	}

	/** Last-minute accordion: regions, months, durations, arrival days, parks, then the offers. */
	private String accordion(Map<String, String> q)
	{
		StringBuilder sb = new StringBuilder();
		int level = number(q.get("level"), -1);
		List<Integer> regionParks = new ArrayList<Integer>();
		for (int p = 0; p < parks.size(); p++)
		{
			if (parks.get(p).getParentParkListItem().getId().equals(q.get("l1")))
			{
				regionParks.add(p);
			}
		}
		for (ParkListItem region : level == 0 ? regions : new ArrayList<ParkListItem>())
		{
			tag(sb, "a", attr("id", "regio_" + region.getId()) + attr("txt", region.getName()), region.getName());
		}
		if (level < 1 || level > 5 || regionParks.isEmpty())
		{
			return sb.toString();
		}
		LocalDate today = LocalDate.now();
		LocalDate end = today.plusDays(LAST_MINUTE_DAYS);
		YearMonth month = null;
		for (YearMonth m = YearMonth.from(today); !m.isAfter(YearMonth.from(end)); m = m.plusMonths(1))
		{
			if (level == 1)
			{
				tag(sb, "a", attr("id", "maand_" + m.format(YM)) + attr("txt", m.format(MONTH_TEXT)), m.format(MONTH_TEXT));
			}
			month = m.format(YM).equals(q.get("l2")) ? m : month;
		}
		for (int k = 0; level == 2 && month != null && k < DUR_NAMES.length; k++)
		{
			tag(sb, "a", attr("id", "duur_" + DUR_IDS.get(k)) + attr("txt", DUR_NAMES[k]), DUR_NAMES[k]);
		}
		int k = DUR_IDS.indexOf(q.get("l3"));
		if (level < 3 || month == null || k < 0)
		{
			return sb.toString();
		}
		LocalDate first = month.atDay(1).isBefore(today) ? today : month.atDay(1);
		List<LocalDate> days = arrivals(k, first, month.atEndOfMonth().isAfter(end) ? end : month.atEndOfMonth());
		for (LocalDate d : level == 3 ? days : new ArrayList<LocalDate>())
		{
			tag(sb, "a", attr("id", "dag_" + YMD.format(d)) + attr("txt", d.format(DAY_TEXT)), d.format(DAY_TEXT));
		}
		LocalDate day = date(q.get("l4"));
		for (int p : level > 3 && days.contains(day) ? regionParks : new ArrayList<Integer>())
		{
			String park = parkIds.get(p);
			if (level == 4 && (free(p, 0, day) || free(p, 1, day) || free(p, 2, day) || free(p, 3, day)))
			{
				tag(sb, "a", attr("id", "park_" + park) + attr("facilityIndicator", String.valueOf(p % 5 + 1)) + attr("imgid", "img_" + park)
					+ attr("txt", parks.get(p).getName()), parks.get(p).getName());
			}
			for (int i = 0; level == 5 && park.equals(q.get("l5")) && i < ACC_NAMES.length; i++)
			{
				if (free(p, i, day))
				{
					tag(sb, "a", attr("acccode", ACC_CODES.get(i)) + attr("bid", bookingId(p, i, day, k)) + attr("date", YMD.format(day))
						+ attr("id", "aanbod_" + park + "_" + ACC_CODES.get(i) + "_" + YMD.format(day) + "_" + DUR_IDS.get(k))
						+ attr("nacht", String.valueOf(DUR_NIGHTS[k])) + attr("txt", ACC_NAMES[i]) + attr("parkcode", park)
						+ attr("voor", String.valueOf(reducedPrice(p, i, k))) + attr("van", String.valueOf(price(p, i, k))), ACC_NAMES[i]);
				}
			}
		}
		return sb.toString();
	}

	/** Arrival days of duration k from first up to and including last. */
	private static List<LocalDate> arrivals(int k, LocalDate first, LocalDate last)
	{
		List<LocalDate> days = new ArrayList<LocalDate>();
		for (LocalDate d = first; !d.isAfter(last); d = d.plusDays(1))
		{
			if (d.getDayOfWeek() == DUR_DAYS[k])
			{
				days.add(d);
			}
		}
		return days;
	}

	private static boolean free(int p, int i, LocalDate d)
	{
		return Math.floorMod(d.toEpochDay() / 7 + i + p, 4) != 0;
	}

	private static boolean lastMinute(LocalDate d)
	{
		LocalDate today = LocalDate.now();
		return !d.isBefore(today) && !d.isAfter(today.plusDays(LAST_MINUTE_DAYS));
	}

	private static int price(int p, int i, int k)
	{
		return DUR_NIGHTS[k] * (ACC_BASE_PRICES[i] + 5 * p);
	}

	private static int reducedPrice(int p, int i, int k)
	{
		return price(p, i, k) * 80 / 100;
	}

	private String bookingId(int p, int i, LocalDate d, int k)
	{
		return parkIds.get(p) + ACC_CODES.get(i) + YMD.format(d) + DUR_IDS.get(k);
	}

	private static String periodId(LocalDate d, int k)
	{
		return "dd" + YMD.format(d) + "_" + DUR_IDS.get(k);
	}

	/** A readable Dutch date such as "vr 8 jan 2027". */
	private static String shortDate(LocalDate d)
	{
		return SHORT_DAYS[d.getDayOfWeek().getValue() - 1] + " " + d.getDayOfMonth() + " " + SHORT_MONTHS[d.getMonthValue() - 1] + " " + d.getYear();
	}

	private static LocalDate date(String yyyyMMdd)
	{
		try
		{
			return yyyyMMdd == null || yyyyMMdd.length() != 8 ? null : LocalDate.parse(yyyyMMdd, YMD);
		}
		catch (DateTimeParseException e)
		{
			return null;
		}
	}

	private static int number(String value, int fallback)
	{
		try
		{
			return Integer.parseInt(value.trim());
		}
		catch (RuntimeException e)
		{
			return fallback;
		}
	}

	private static Map<String, String> query(String rawQuery)
	{
		Map<String, String> q = new HashMap<String, String>();
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&"))
		{
			int at = pair.indexOf('=');
			String name = URLDecoder.decode(at < 0 ? pair : pair.substring(0, at), StandardCharsets.UTF_8);
			q.putIfAbsent(name, at < 0 ? "" : URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
		}
		return q;
	}

	/** Appends an element with its attributes, escaped text and an explicit closing tag. */
	private static void tag(StringBuilder sb, String name, String attributes, String text)
	{
		sb.append('<').append(name).append(attributes).append('>').append(esc(text)).append("</").append(name).append(">\n");
	}

	private static String attr(String name, String value)
	{
		return " " + name + "=\"" + esc(value) + "\"";
	}

	/** Escapes markup characters and writes every non-ASCII character as a numeric reference. */
	private static String esc(String text)
	{
		StringBuilder sb = new StringBuilder();
		for (int c : text.codePoints().toArray())
		{
			sb.append(c == '&' || c == '<' || c == '>' || c == '"' || c > 126 ? "&#" + c + ";" : new String(Character.toChars(c)));
		}
		return sb.toString();
	}

	private static byte[] html(String content)
	{
		return ("<!DOCTYPE html>\n<html><head><title>Vakantieparken</title></head><body>\n" + content + "</body></html>\n").getBytes(StandardCharsets.UTF_8);
	}
}
