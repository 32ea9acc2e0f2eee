/*
 * Stand-in for the shop's backend (not the shop's own server): the catalogue. Home page, categories,
 * subcategories, third categories, brands, product lists (by category, brand, search, latest and
 * banner links; sorted and paged), product details with specifications, similar, video and
 * recently viewed products.
 */
package bazarex.backend;

import static bazarex.backend.Accounts.status;
import static bazarex.backend.Backend.obj;
import static bazarex.backend.Backend.row;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Catalog {
    private static final int PAGE = 30;
    private final Backend b;

    Catalog(Backend b) { this.b = b; }

    void register(Map<String, Backend.Endpoint> r) {
        r.put("dashboard", p -> dashboard());
        r.put("recently", this::recently);
        r.put("subcategory", this::subcategories);
        r.put("thirdcategory", this::thirdCategories);
        r.put("brands", p -> brands());
        r.put("products", this::products);
        r.put("productdetails", this::details);
        r.put("similarproducts", this::similar);
        r.put("videoproducts", p -> videos());
    }

    /** One product row; it carries every key name the list screens read (they differ per screen). */
    Map<String, Object> card(Store.Product p) {
        return row("product_id", p.id, "product_name_en", p.name, "mrp", p.mrp, "cost", p.price, "moq", p.moq,
                "stock_qty", p.stock, "stock_item_stock", p.stock, "dummy_stock", p.dummy, "qty_dummy", p.dummy,
                "isseller_status", p.seller, "is_seller_product", p.seller, "wholesale_price", p.price,
                "wholesale_offer_price", p.offer, "product_image_main", b.store.image("p" + p.id),
                "product_sku_autogen", autogen(p), "sku", p.sku, "sku_old", "", "product_brand_id", p.brand,
                "product_video_url", video(p));
    }

    static String autogen(Store.Product p) { return String.format("BZX%05d", Integer.parseInt(p.id)); }

    static String video(Store.Product p) { return p.video.isEmpty() ? "" : "https://youtu.be/" + p.video; }

    private List<Object> cards(List<Store.Product> products) {
        List<Object> rows = new ArrayList<>();
        for (Store.Product p : products) rows.add(card(p));
        return rows;
    }

    private List<Store.Product> newest() {
        List<Store.Product> all = new ArrayList<>(b.store.products);
        all.sort(Comparator.comparingInt((Store.Product p) -> Integer.parseInt(p.id)).reversed());
        return all;
    }

    private Object dashboard() {
        Store s = b.store;
        List<Object> categories = new ArrayList<>(), sliders = new ArrayList<>(), brands = new ArrayList<>(), banners = new ArrayList<>();
        for (Store.Category c : s.categories) categories.add(row("category_id", c.id, "category_name_english", c.name, "android_image", s.image(c.image)));
        for (Store.Link l : s.sliders) sliders.add(row("slider_url", l.link, "slider_image", s.image(l.image)));
        for (Store.Category c : s.brands) brands.add(row("brand_id", c.id, "brand_name_english", c.name, "brand_image", s.image(c.image)));
        // MainActivity shows a banner's section_name as its picture and opens sectionimage_url as its link.
        for (Store.Link l : s.banners) banners.add(row("top_bottom", l.top, "section_name", s.image(l.image), "sectionimage_url", l.link));
        // The home page's second product row is brand 10's ("view all" there opens brand 10).
        List<Store.Product> loonu = new ArrayList<>();
        for (Store.Product p : s.products) if (p.brand.equals("10")) loonu.add(p);
        return obj("message", "success", "result", obj("categorys", categories, "sliders", sliders, "brands", brands,
                "banners", banners, "recently_viewed_products", cards(loonu), "featured_products", cards(newest().subList(0, Math.min(10, s.products.size())))));
    }

    /** vendor_id: the products this retailer opened last, newest first. */
    private Object recently(Map<String, String> p) {
        Store.User u = b.store.user(p.get("vendor_id"));
        if (u == null) return status("Failed");
        List<Store.Product> seen = new ArrayList<>();
        for (String id : u.recently) seen.add(b.store.product(id));
        return obj("Response", "Success", "Result", cards(seen));
    }

    /** category_id: its subcategories (an empty list when it has none). */
    private Object subcategories(Map<String, String> p) {
        List<Object> rows = new ArrayList<>();
        for (Store.Category c : b.store.categories) {
            if (!c.id.equals(p.get("category_id"))) continue;
            for (Store.Category sub : c.subs) rows.add(row("subcategory_id", sub.id, "category_id", c.id,
                    "subcategory_name_english", sub.name, "android_sub_image_name", b.store.image(sub.image)));
            return obj("Response", "Success", "result", rows);
        }
        return obj("Response", "Empty", "result", rows);
    }

    /** subcat_id: its third categories (an empty list when it has none). */
    private Object thirdCategories(Map<String, String> p) {
        Store.Category sub = b.store.category(p.get("subcat_id"));
        List<Object> rows = new ArrayList<>();
        if (sub == null) return obj("response", "failed", "third_cat", rows);
        for (Store.Category t : sub.thirds) rows.add(row("thrdcate_id", t.id, "thrdcate_name_en", t.name, "thrdcate_app_img", b.store.image(t.image)));
        return obj("response", "success", "third_cat", rows);
    }

    private Object brands() {
        List<Object> rows = new ArrayList<>();
        for (Store.Category c : b.store.brands) rows.add(row("brand_name_english", c.name, "brand_id", c.id));
        return obj("Response", "Success", "Result", rows);
    }

    /**
     * type (1 category, 2 subcategory, 3 third category, 4 brand, 5 search term, 6 latest, 7 banner link),
     * id, sort_type (1 newest, 2 price high to low, 3 price low to high), retailer_id, start, end (the
     * page's end offset; a value not above start counts as a page size). "failed" once no rows are left.
     */
    private Object products(Map<String, String> p) {
        String type = p.getOrDefault("type", ""), id = p.getOrDefault("id", "").trim();
        List<Store.Product> found = new ArrayList<>();
        for (Store.Product x : newest()) if (matches(x, type, id)) found.add(x);
        Comparator<Store.Product> price = Comparator.comparingDouble(x -> Double.parseDouble(x.offer));
        if ("2".equals(p.get("sort_type"))) found.sort(price.reversed());
        if ("3".equals(p.get("sort_type"))) found.sort(price);
        int start = number(p.get("start"), 0), end = number(p.get("end"), start + PAGE);
        if (end <= start) end = start + end;
        if (start >= found.size()) return obj("response", "failed");
        return obj("response", "success", "products", cards(found.subList(start, Math.min(end, found.size()))));
    }

    private boolean matches(Store.Product x, String type, String id) {
        switch (type) {
            case "1": return x.cat.equals(id);
            case "2": return x.sub.equals(id);
            case "3": return x.third.equals(id);
            case "4": return x.brand.equals(id);
            case "6": return true;
            case "7": return Arrays.asList(id.split(",")).contains(x.id);
            case "5":
                if (id.isEmpty()) return false;
                String text = (x.name + " " + x.sku + " " + autogen(x) + " " + b.store.category(x.cat).name + " " + brandName(x)).toLowerCase(Locale.ENGLISH);
                for (String word : id.toLowerCase(Locale.ENGLISH).split("\\s+")) if (!text.contains(word)) return false;
                return true;
            default: return false;
        }
    }

    private String brandName(Store.Product x) {
        for (Store.Category c : b.store.brands) if (c.id.equals(x.brand)) return c.name;
        return "";
    }

    private static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    /** product_id, vendor_id: one product with its pictures, bulk prices and specifications; remembers the view. */
    private Object details(Map<String, String> p) {
        Store.Product x = b.store.product(p.get("product_id"));
        if (x == null) return obj("response", "failed");
        Store.User u = b.store.user(p.get("vendor_id"));
        if (u != null) {
            u.recently.remove(x.id);
            u.recently.add(0, x.id);
            if (u.recently.size() > 10) u.recently.remove(10);
        }
        String[] more = new String[4];
        for (int i = 0; i < 4; i++) more[i] = i + 1 < x.images ? b.store.image("p" + x.id + "_" + (i + 1)) : "";
        Store.Category sub = b.store.category(x.sub);
        Map<String, Object> d = row("product_id", x.id, "product_name_en", x.name, "product_sku_autogen", autogen(x), "sku_old", "",
                "product_image_main", b.store.image("p" + x.id), "product_image_subone", more[0], "product_image_subtwo", more[1],
                "product_image_subthree", more[2], "product_image_subfour", more[3], "product_video_url", video(x),
                "description", x.desc, "product_availability", x.available() > 0 ? "In Stock" : "Out of Stock",
                "wholesale_price", x.price, "wholesale_offer_price", x.offer, "mrp", x.mrp, "cost", x.price,
                "product_warranty", x.warranty, "product_deliverycharge", x.delivery,
                "b2b_slab_1_qty", x.slab1[0], "b2b_slab_1_price", x.slab1[1], "b2b_slab_2_qty", x.slab2[0], "b2b_slab_2_price", x.slab2[1],
                "tax_slab_percentage", x.gst, "gst", x.gst, "moq", x.moq, "qty_dummy", x.dummy, "stock_item_stock", x.stock,
                "isseller_status", x.seller, "category_name_english", b.store.category(x.cat).name,
                "subcategory_name_english", sub == null ? "" : sub.name, "sku", x.sku);
        List<Object> specs = new ArrayList<>();
        for (String[] spec : x.specs) specs.add(row("specification_name", spec[0], "specific_detail_name", spec[1]));
        d.put("specification", specs);
        return obj("response", "success", "products", d);
    }

    /** product_id, vendor_id: up to 10 other products of the same subcategory (or category). */
    private Object similar(Map<String, String> p) {
        Store.Product x = b.store.product(p.get("product_id"));
        if (x == null) return status("Failed");
        List<Store.Product> like = new ArrayList<>();
        for (Store.Product o : newest()) {
            boolean same = x.sub.isEmpty() ? o.cat.equals(x.cat) : o.sub.equals(x.sub);
            if (same && o != x && like.size() < 10) like.add(o);
        }
        return obj("Response", "Success", "Result", cards(like));
    }

    /** vendor_id: the products that have a video. */
    private Object videos() {
        List<Store.Product> withVideo = new ArrayList<>();
        for (Store.Product x : newest()) if (!x.video.isEmpty()) withVideo.add(x);
        return withVideo.isEmpty() ? status("failed") : obj("Response", "Success", "Result", cards(withVideo));
    }
}
