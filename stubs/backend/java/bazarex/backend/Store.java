/*
 * Stand-in for the shop's backend (not the shop's own server): the in-memory state it works on,
 * loaded from the seed file "/seed.json" on the class path (stubs/backend/data/seed.json).
 *
 * Seeded users (log in with the mobile; the OTP is written to the backend's log):
 *   9876543210  retailer 1, PIN 1234, Kerala with GSTIN (CGST/SGST, no cess), COD allowed,
 *               wallet 500.00 with transactions, two lines in the cart, one delivered order,
 *               recently viewed products and a notification of its own
 *   9876543211  retailer 2, no PIN yet (login leads to SetPIN), Kerala without GSTIN (cess applies)
 *   9876543212  retailer 3, blocked ("User blocked")
 * Sign-up adds more users; they can log in at once (outside Kerala their tax is IGST).
 */
package bazarex.backend;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
    static class Shop { String state_id, merchant_key, minimum_purchase; Map<String, String> freight; }
    static class Place { String id, name; List<Place> cities = new ArrayList<>(); }
    static class Txn { double amount, previous; String type, date; }
    static class User {
        String id, mobile, company, person, email = "", landline = "", gstin = "", address = "", state, city, pincode = "";
        String pin = "0", cod_type = "0", is_branch = "0", token = "", version = "", otp;
        boolean blocked;
        double wallet;
        List<Txn> wallet_log = new ArrayList<>();
        List<String> recently = new ArrayList<>();
        Map<String, Integer> cart = new LinkedHashMap<>();
    }
    static class Category { String id, name, image; List<Category> subs = new ArrayList<>(), thirds = new ArrayList<>(); }
    static class Product {
        String id, name, cat, sub = "", third = "", brand, sku, price, offer, mrp, gst, video = "", desc = "";
        String warranty = "", delivery = "Free", seller = "0";
        int moq = 1, stock, dummy, images = 1;
        String[] slab1 = {"0.00", ""}, slab2 = {"0.00", ""};
        List<String[]> specs = new ArrayList<>();

        String base() { return offer != null && offer.length() > 0 && !offer.equals("0") ? offer : price; }
        int available() { return seller.equals("1") ? dummy : stock; }
    }
    static class Link { String image, link, top = ""; }
    static class Note { String id, user = "0", head, content, date; }
    static class Line { String product; int qty; double unit; }
    static class Order {
        String id, number, user, date, pay, tracking = "0";
        double credit, taxable, tax, cess, freight, payable;
        boolean intra;
        List<Line> lines = new ArrayList<>();
    }

    Shop shop;
    List<Place> states = new ArrayList<>();
    List<User> users = new ArrayList<>();
    List<Category> categories = new ArrayList<>();
    List<Category> brands = new ArrayList<>();
    List<Product> products = new ArrayList<>();
    List<Link> sliders = new ArrayList<>(), banners = new ArrayList<>();
    List<Note> notifications = new ArrayList<>();
    List<Order> orders = new ArrayList<>();
    List<Map<String, String>> contacts = new ArrayList<>();
    Map<String, String> issuedOtps = new HashMap<>();
    int port, payments;

    static Store load(int port) {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            Store s = new Gson().fromJson(in, Store.class);
            s.port = port;
            for (User u : s.users) {         // the balance follows from the seeded transactions
                for (Txn t : u.wallet_log) {
                    t.previous = u.wallet;
                    u.wallet += t.type.equals("debit") ? -t.amount : t.amount;
                }
            }
            List<Order> seeded = s.orders;   // seeded orders carry their lines only; price and number them
            s.orders = new ArrayList<>();
            for (Order o : seeded) {
                for (Line l : o.lines) l.unit = unitPrice(s.product(l.product), l.qty);
                s.price(o, s.user(o.user), false);
                s.file(o);
            }
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read /seed.json", e);
        }
    }

    void file(Order o) {
        o.id = String.valueOf(orders.size() + 1);
        o.number = String.valueOf(1040 + orders.size() + 1);
        orders.add(o);
    }

    User user(String id) {
        for (User u : users) if (u.id.equals(id)) return u;
        return null;
    }

    User byMobile(String mobile) {
        for (User u : users) if (u.mobile.equals(mobile == null ? "" : mobile.trim())) return u;
        return null;
    }

    Product product(String id) {
        for (Product p : products) if (p.id.equals(id)) return p;
        return null;
    }

    Category category(String id) {
        for (Category c : categories) {
            if (c.id.equals(id)) return c;
            for (Category s : c.subs) if (s.id.equals(id)) return s;
        }
        return null;
    }

    String image(String name) { return name == null || name.isEmpty() ? "" : "http://127.0.0.1:" + port + "/images/" + name + ".png"; }

    /** The unit price for a quantity, chosen from the bulk slabs the way Cart.updateTotals does. */
    static double unitPrice(Product p, int q) {
        boolean s1 = set(p.slab1), s2 = set(p.slab2);
        double q1 = s1 ? Double.parseDouble(p.slab1[0]) : 0, q2 = s2 ? Double.parseDouble(p.slab2[0]) : 0;
        String unit = p.base();
        if (s1 && s2) unit = q1 > 0 && q >= q1 ? (q2 > 0 && q >= q2 ? p.slab2[1] : p.slab1[1]) : p.base();
        else if (s2) unit = q2 > 0 && q >= q2 ? p.slab2[1] : p.base();
        else if (s1) unit = q1 > 0 && q >= q1 ? p.slab1[1] : p.base();
        return Double.parseDouble(unit);
    }

    static boolean set(String[] slab) { return slab[0].length() > 0 && !slab[0].equalsIgnoreCase("0.00") && slab[1].length() > 0; }

    boolean intra(User u) { return shop.state_id.equals(u.state); }

    /** Kerala flood cess: 1 % on goods above 5 % GST, for buyers in the shop's state without a GSTIN. */
    boolean cess(User u) { return intra(u) && u.gstin.isEmpty(); }

    /** Works out an order's amounts from its lines as Cart.updateTotals does: tax, cess, freight, credit, rounding. */
    void price(Order o, User u, boolean useCredit) {
        double taxable = 0, tax = 0, above5 = 0;
        for (Line l : o.lines) {
            double line = l.unit * l.qty, gst = Double.parseDouble(product(l.product).gst);
            taxable += line;
            tax += gst * line / 100.0;
            if (gst > 5) above5 += line;
        }
        o.intra = intra(u);
        o.taxable = taxable;
        o.tax = tax;
        o.cess = cess(u) ? above5 / 100 : 0;
        double payable = taxable + tax + o.cess;
        o.freight = freight(payable);
        payable += o.freight;
        if (useCredit && u.wallet > 0) o.credit = Math.min(u.wallet, payable);
        o.payable = new BigDecimal(payable - o.credit).setScale(0, RoundingMode.HALF_EVEN).doubleValue();
    }

    double freight(double amount) {
        double f1 = num("retailer_freight_1_amount"), f2 = num("retailer_freight_2_amount"), f3 = num("retailer_freight_3_amount");
        double rate = amount < f1 ? num("retailer_freight_1_charge") : amount < f2 ? num("retailer_freight_2_charge")
                : amount < f3 ? num("retailer_freight_3_charge") : num("retailer_freight_greater_than_freight_3_amount_charge");
        return amount * rate / 100;
    }

    private double num(String key) {
        String v = shop.freight.get(key);
        return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
    }
}
