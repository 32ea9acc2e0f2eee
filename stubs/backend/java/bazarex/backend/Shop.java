/*
 * Stand-in for the shop's backend (not the shop's own server): the cart per retailer with what
 * its totals need, orders placed from the cart (stock, credit, freight), the order lists, the
 * wallet with its transactions and the payment checksum the app hands to the payment gateway.
 */
package bazarex.backend;

import static bazarex.backend.Accounts.status;
import static bazarex.backend.Backend.money;
import static bazarex.backend.Backend.obj;
import static bazarex.backend.Backend.row;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class Shop {
    private final Backend b;

    Shop(Backend b) { this.b = b; }

    void register(Map<String, Backend.Endpoint> r) {
        r.put("cart", this::cart);
        r.put("addtocart", p -> setLine(p, p.get("qty"), true));
        r.put("cartupdate", p -> setLine(p, p.get("qnty"), false));
        r.put("cartremove", this::remove);
        r.put("cartdeleteall", this::remove);
        r.put("walletcheckout", this::balance);
        r.put("wallet", this::wallet);
        r.put("placeordercod", this::placeOrder);
        r.put("orderlist", this::orders);
        r.put("orderedproducts", this::orderedProducts);
        r.put("generatechecksum", this::checksum);
    }

    /** The retailer named by vendor_id, or null when unknown or blocked. */
    private Store.User user(Map<String, String> p) {
        Store.User u = b.store.user(p.get("vendor_id"));
        return u == null || u.blocked ? null : u;
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** vendor_id: the cart lines with stock, MOQ and bulk slabs, the tax kind, the minimum purchase and the freight tiers. */
    private Object cart(Map<String, String> p) {
        Store.User u = user(p);
        if (u == null) return status("Failed");
        if (u.cart.isEmpty()) return status("Cart Empty");
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<String, Integer> line : u.cart.entrySet()) {
            Store.Product x = b.store.product(line.getKey());
            rows.add(row("product_name_en", x.name, "category_name", b.store.category(x.cat).name, "two_two_price", x.base(),
                    "stock_qty", x.stock, "moq", x.moq, "product_image_main", b.store.image("p" + x.id),
                    "cart_item_quantity", line.getValue(), "product_id", x.id, "product_gst", x.gst,
                    "product_sku_autogen", Catalog.autogen(x), "sku", x.sku, "retailer_cod_type", u.cod_type,
                    "b2b_slab_1_qty", x.slab1[0], "b2b_slab_1_price", x.slab1[1], "b2b_slab_2_qty", x.slab2[0],
                    "b2b_slab_2_price", x.slab2[1], "isseller_status", x.seller, "dummy_stock", x.dummy));
        }
        boolean intra = b.store.intra(u);
        return obj("Response", "Success", "Result", rows,
                "Tax", List.of(obj("igst", intra ? "0" : "1", "cgst", intra ? "1" : "0", "sgst", intra ? "1" : "0", "cess", b.store.cess(u) ? "1" : "0")),
                "minimum_purchase", List.of(obj("minimum_purchase_amount", b.store.shop.minimum_purchase)),
                "freight", b.store.shop.freight);
    }

    /** item_id, vendor_id and qty (addtocart) or qnty (cartupdate): sets a line's quantity. */
    private Object setLine(Map<String, String> p, String qty, boolean mayAdd) {
        Store.User u = user(p);
        Store.Product x = b.store.product(p.get("item_id"));
        if (u == null || x == null || number(qty) <= 0 || !mayAdd && !u.cart.containsKey(x.id)) return status("Failed");
        boolean had = u.cart.put(x.id, number(qty)) != null;
        return status(!mayAdd ? "Success" : had ? "Success Update" : "Success Added");
    }

    /** item_id (one id, or ids joined by commas), vendor_id: removes those lines. */
    private Object remove(Map<String, String> p) {
        Store.User u = user(p);
        boolean removed = false;
        if (u != null) for (String id : p.getOrDefault("item_id", "").split(",")) removed |= u.cart.remove(id.trim()) != null;
        return status(removed ? "Success" : "Failed");
    }

    private static String amount(double value) { return value > 0 ? money(value) : "0"; }

    /** vendor_id: the wallet balance for the cart's credit option. */
    private Object balance(Map<String, String> p) {
        Store.User u = user(p);
        return u == null ? status("Failed") : obj("Response", "Success", "Result", List.of(obj("wallet_current_amount", amount(u.wallet))));
    }

    /** vendor_id: the wallet balance and its transactions, oldest first. */
    private Object wallet(Map<String, String> p) {
        Store.User u = user(p);
        if (u == null) return status("Failed");
        List<Object> log = new ArrayList<>();
        for (Store.Txn t : u.wallet_log) log.add(row("cust_ret_id", u.id, "current_amount", money(t.amount),
                "previous_amount", money(t.previous), "credited_date", t.date, "credit_or_debit", t.type));
        Map<String, Object> result = row("retailer_id", u.id, "wallet_current_amount", amount(u.wallet), "retailer_name", u.company);
        result.put("wallet_log", log);
        return obj("Response", "Success", "Result", List.of(result));
    }

    /**
     * vendor_id, o_frm, pay_type ("credit" = cash on delivery, "cash" = paid), credit_used ("1" = pay
     * from the wallet first), gateway_type: turns the cart into an order when stock covers it.
     */
    private Object placeOrder(Map<String, String> p) {
        Store.User u = user(p);
        if (u == null) return status("Failed");
        if (u.cart.isEmpty()) return status("Cart Empty");
        Store.Order o = new Store.Order();
        for (Map.Entry<String, Integer> line : u.cart.entrySet()) {
            Store.Product x = b.store.product(line.getKey());
            if (line.getValue() > x.available()) return status(x.name + " is outof stock");
            Store.Line l = new Store.Line();
            l.product = x.id;
            l.qty = line.getValue();
            l.unit = Store.unitPrice(x, l.qty);
            o.lines.add(l);
        }
        b.store.price(o, u, "1".equals(p.get("credit_used")));
        o.user = u.id;
        o.date = Backend.now("dd-MM-yyyy");
        o.pay = "credit".equals(p.get("pay_type")) ? "Cash on Delivery" : o.payable == 0 ? "Wallet" : "Online Payment";
        for (Store.Line l : o.lines) {
            Store.Product x = b.store.product(l.product);
            if (x.seller.equals("1")) x.dummy -= l.qty; else x.stock -= l.qty;
        }
        if (o.credit > 0) {
            Store.Txn t = new Store.Txn();
            t.amount = o.credit;
            t.previous = u.wallet;
            t.type = "debit";
            t.date = Backend.now("yyyy-MM-dd HH:mm:ss");
            u.wallet_log.add(t);
            u.wallet -= o.credit;
        }
        u.cart.clear();
        b.store.file(o);
        Store.Note n = new Store.Note();
        n.id = String.valueOf(b.store.notifications.size() + 1);
        n.user = u.id;
        n.head = "Order #" + o.number + " placed";
        n.content = "Your order of Rs." + money(o.payable) + " (" + o.pay + ") has been placed.";
        n.date = Backend.now("yyyy-MM-dd HH:mm:ss");
        b.store.notifications.add(n);
        b.log("order #" + o.number + " placed by retailer " + u.id + ", payable " + money(o.payable) + ", credit " + money(o.credit));
        return status("Success");
    }

    /** vendor_id: the retailer's orders, newest first, with their amounts and tracking. */
    private Object orders(Map<String, String> p) {
        Store.User u = user(p);
        if (u == null) return status("Failed");
        List<Object> rows = new ArrayList<>();
        String state = "";
        for (Store.Place s : b.store.states) if (s.id.equals(u.state)) state = s.name;
        String[] steps = {"Placed", "Shipped", "Out for Delivery", "Delivered"};
        for (int i = b.store.orders.size() - 1; i >= 0; i--) {
            Store.Order o = b.store.orders.get(i);
            if (!o.user.equals(u.id)) continue;
            boolean cod = o.pay.equals("Cash on Delivery");
            rows.add(row("o_id", o.id, "o_number", o.number, "o_date", o.date, "o_cust_ret_name", u.company, "state_name", state,
                    "payment", o.pay, "ret_address", u.address, "ret_gstin", u.gstin, "total", money(o.payable), "discount", "0.00",
                    "taxable", money(o.taxable), "o_b2b_b2c", u.gstin.isEmpty() ? "b2c" : "b2b",
                    "igst", o.intra ? "0.00" : money(o.tax), "cgst", o.intra ? money(o.tax / 2) : "0.00",
                    "sgst", o.intra ? money(o.tax / 2) : "0.00", "gst_type", o.intra ? "CGST+SGST" : "IGST", "gst", money(o.tax),
                    "cess_name", "Flood Cess", "cess_amount", amount(o.cess), "amount", money(o.payable),
                    "pay_status", cod ? "Pending" : "Paid", "pay_paid", money(cod ? 0 : o.payable), "pay_balance", money(cod ? o.payable : 0),
                    "invoice_status", o.tracking.equals("0") ? "Pending" : "Invoiced", "tracking_id", "", "tracking_uniq_id", "",
                    "tracking_status", o.tracking, "tracking_status_name", steps[number(o.tracking)],
                    "o_credit", amount(o.credit), "o_freight", money(o.freight)));
        }
        return obj("Response", "Success", "Result", rows);
    }

    /** order_id: the order's lines. */
    private Object orderedProducts(Map<String, String> p) {
        for (Store.Order o : b.store.orders) {
            if (!o.id.equals(p.get("order_id"))) continue;
            List<Object> rows = new ArrayList<>();
            for (int i = 0; i < o.lines.size(); i++) {
                Store.Line l = o.lines.get(i);
                Store.Product x = b.store.product(l.product);
                rows.add(row("product_image_main", b.store.image("p" + x.id), "o_item_id", o.id + "-" + (i + 1), "o_item_qty", l.qty,
                        "o_item_amount", money(l.unit * l.qty), "product_name_en", x.name,
                        "category_name_english", b.store.category(x.cat).name, "sku", x.sku));
            }
            return obj("Response", "Success", "Result", rows);
        }
        return status("Failed");
    }

    /**
     * mid, cust_id, industry_type, channel_id, amount_to_pay, website, callback, email, mobile: makes
     * an order id for the gateway and signs the ten values with the merchant key (HMAC-SHA256).
     */
    private Object checksum(Map<String, String> p) {
        Store.User u = b.store.user(p.get("cust_id"));
        if (u == null || u.blocked) return obj("response", "failed");
        String orderId = "BZXPAY" + (1001 + b.store.payments++);
        Map<String, Object> result = obj("mid", p.getOrDefault("mid", ""), "order_id", orderId, "cust_id", u.id,
                "industry_type", p.getOrDefault("industry_type", ""), "channel_id", p.getOrDefault("channel_id", ""), "amount_to_pay", p.getOrDefault("amount_to_pay", ""),
                "website", p.getOrDefault("website", ""), "email", p.getOrDefault("email", ""), "mobile", p.getOrDefault("mobile", ""),
                "callback", p.getOrDefault("callback", "") + "?ORDER_ID=" + orderId);
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(b.store.shop.merchant_key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String signed = String.join("|", result.values().toArray(new String[0]));
            result.put("checksum", Base64.getEncoder().encodeToString(mac.doFinal(signed.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        b.log("payment " + orderId + " for retailer " + u.id + ", amount " + p.getOrDefault("amount_to_pay", ""));
        return obj("response", "Success", "result", List.of(result));
    }
}
