/*
 * Feeds ResponseParser the JSON that ApiClient fetches from the test server set up by the class
 * rule, along with hand-written and null strings. Each test pairs an ApiClient request builder
 * with the matching parse method. It checks the fields read out and how each parser reports
 * "nothing". The list parsers give empty lists for non-array or null input. The ad parsers give
 * null for null input. parseBookInfo gives null when the request returns no body.
 */
package com.bratevel.reader.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bratevel.reader.TestHost;
import com.bratevel.reader.model.AuthorInfo;
import com.bratevel.reader.model.BookDetail;
import com.bratevel.reader.model.BookInfo;
import com.bratevel.reader.model.ChapterInfo;
import com.bratevel.reader.model.CoverInfo;
import com.bratevel.reader.net.ApiClient;
import com.bratevel.reader.util.AppPaths;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** ResponseParser on the stand-in server's answers, and on the shapes it treats as empty or failed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResponseParserTest {
	/**
	 * Runs once around the whole class, so every test's requests reach the same server.
	 */
	@ClassRule
	public static final ExternalResource SERVER = TestHost.standIn();

	@Test
	public void listsFromTheServerAndNonArraysAsEmpty() {
		ArrayList list = ResponseParser.parseMagazines(ApiClient.requestMagazines("&sort_id=6773&max_id=1002&udid=u&version=1"));
		assertEquals(2, list.size());
		AuthorInfo first = (AuthorInfo) list.get(0);
		assertEquals("1003", first.getId());
		assertEquals("Spring Kitchen", first.getTitle());
		assertTrue(first.getWebPicUrl().endsWith("covers/1003.png"));
		// A max_id past the end of the list, an object body instead of an array, and a null body
		// each parse to an empty list.
		assertEquals(0, ResponseParser.parseMagazines(ApiClient.requestMagazines("&sort_id=6773&max_id=1004")).size());
		assertEquals(0, ResponseParser.parseMagazines("{\"status\":\"0\"}").size());
		assertEquals(0, ResponseParser.parseMagazines(null).size());

		assertEquals(Arrays.asList("1002", "1003"), ResponseParser.parseIds(ApiClient.requestFreeMagazines("&sort_id=6773")));

		// The hashcode is the md5 of user id, udid and sort id joined in that order, matching the
		// user_id, udid and sort_id in the request. With user_id and hashcode both null, the list
		// comes back empty.
		String hash = AppPaths.md5("501" + "u1" + "6773");
		ArrayList subs = ResponseParser.parseBriefs(ApiClient.getSubscriptions("&sort_id=6773&user_id=501&hashcode=" + hash + "&udid=u1&version=1"));
		assertEquals(2, subs.size());
		CoverInfo sub = (CoverInfo) subs.get(1);
		assertEquals("1003", sub.getId());
		// Entry 1003 has no PDF, so its PDF size reads "0" while its article size is a positive
		// number.
		assertEquals("0", sub.getPdfSize());
		assertTrue(Long.parseLong(sub.getArtSize()) > 0);
		assertEquals(0, ResponseParser.parseBriefs(ApiClient.getSubscriptions("&sort_id=6773&user_id=null&hashcode=null&udid=u1")).size());
	}

	@Test
	public void adsAsObjectAndArrayAndNullAsFailed() {
		// ad_location 1 is parsed with parseAd into a single BookDetail; location 2 is parsed with
		// parseAds into a list.
		BookDetail splash = ResponseParser.parseAd(ApiClient.requestAds("&sort_id=6773&version=1&ad_location=1"));
		assertTrue(splash.getImageUrl().endsWith("ads/splash.png"));
		ArrayList ads = ResponseParser.parseAds(ApiClient.requestAds("&sort_id=6773&version=1&ad_location=2"));
		assertEquals(2, ads.size());
		assertEquals("2", ((BookDetail) ads.get(0)).getType());
		// The first ad's link keeps its own scheme prefix, and getImageName gives only the file
		// name.
		assertEquals("doolandopenurl:", ((BookDetail) ads.get(0)).getLinkUrl().substring(0, 15));
		assertEquals("ad-2.png", ((BookDetail) ads.get(0)).getImageName());
		assertEquals("3", ((BookDetail) ads.get(1)).getType());
		// A null body gives null from both ad parsers, but an object holding no array gives an
		// empty list, so callers meet both outcomes.
		assertNull(ResponseParser.parseAds(null));
		assertNull(ResponseParser.parseAd(null));
		assertEquals(0, ResponseParser.parseAds("{\"ad_img\":\"x\"}").size());
	}

	@Test
	public void bookInfoDetailBuyAndApps() {
		// The second argument selects which fields are read: "detail" fills id, title and
		// contents, and "buy" fills the price, size and period fields.
		ChapterInfo detail = ResponseParser.parseBookInfo(ApiClient.buildReadUrl("&method=detail&sort_id=6773&mag_id=1003"), "detail");
		assertEquals("1003", detail.getId());
		assertEquals("Spring Kitchen", detail.getTitle());
		assertEquals(6, detail.getContents().size());
		assertEquals("Soups for a cold spring", detail.getContents().get(0));
		ChapterInfo buy = ResponseParser.parseBookInfo(ApiClient.buildReadUrl("&method=buy&sort_id=6773&mag_id=1001"), "buy");
		assertEquals("6.00", buy.getPrice());
		assertEquals("60.00", buy.getYearPrice());
		assertEquals("12", buy.getSize());
		assertEquals("6", buy.getHalfYearNum());
		// an unknown id answers 404: no body, no info
		assertNull(ResponseParser.parseBookInfo(ApiClient.buildReadUrl("&method=detail&sort_id=6773&mag_id=9999"), "detail"));
		// a detail without contents stops part-way: the contents stay unset
		ChapterInfo partial = ResponseParser.parseBookInfo("{\"id\":\"7\",\"title\":\"x\"}", "detail");
		assertEquals("x", partial.getTitle());
		assertNull(partial.getContents());

		ArrayList apps = new ArrayList();
		ArrayList banners = new ArrayList();
		// parseApps appends into the two lists it is given rather than returning new ones, so the
		// caller creates and owns them.
		ResponseParser.parseApps(ApiClient.buildAppInfoUrl(), apps, banners);
		assertTrue(apps.size() > 0 && banners.size() > 0);
		for (Object o : apps) {
			// Every entry added to apps has app type 2.
			assertEquals(2, ((BookInfo) o).getAppType());
		}
		// A null body does not clear the lists filled by the call above.
		ResponseParser.parseApps(null, apps, banners);
		assertTrue(apps.size() > 0);
	}
}
