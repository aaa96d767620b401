// Stand-in for the shop's web service (stubs/store): a small replacement written from the app's callers.
package store;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * The state and the work of the store service, a stand-in for the shop's web service
 * (stubs/store). Entities are the seed's JSON objects, changed in place; answers are built from
 * them with the keys of the app's models. One lock (this) guards everything.
 */
class Store {

    static final String SUCCESS = "000";
    static final String INVALID_ACCESS_TOKEN = "011";
    static final String INVALID_CHANNEL = "019";
    static final String OUT_OF_STOCK = "125";
    static final String SYSTEM_ERROR = "999";
    static final String OUT_OF_STOCK_MESSAGE = "Out of stock item contain in cart. System will delete out of stock item automatically.";

    /**
     * One call: parameters (query and body, body winning), the bearer token and uploaded files.
     */
    static class Request {
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final List<Part> parts = new ArrayList<>();
        String token;

        String get(String key) {
            List<String> values = params.get(key);
            return values == null || values.isEmpty() ? null : values.get(values.size() - 1);
        }

        int getInt(String key) {
            String value = get(key);
            try {
                return value == null || value.trim().isEmpty() ? 0 : Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        String language() {
            for (Map.Entry<String, List<String>> e : params.entrySet()) {
                if ((e.getKey().equalsIgnoreCase("language") || e.getKey().equalsIgnoreCase("lang")) && !e.getValue().isEmpty()) {
                    return "my".equals(e.getValue().get(e.getValue().size() - 1)) ? "my" : "en";
                }
            }
            return "en";
        }
    }

    static class Part {
        String name;
        String filename;
        byte[] data;
    }

    static class Result {
        final String code;
        final String message;
        final JsonElement response;

        Result(String code, String message, JsonElement response) {
            this.code = code;
            this.message = message;
            this.response = response == null ? JsonNull.INSTANCE : response;
        }

        static Result ok(JsonElement response) {
            return new Result(SUCCESS, "Success", response);
        }

        static Result error(String code, String message) {
            return new Result(code, message, null);
        }
    }

    private final File seedFile;
    private final Random random = new Random();
    private JsonObject seed;
    private JsonArray users, brands, categories, items, towns, branches, employees, outlets, contacts;
    private JsonArray notifications, addresses, carts, orders, reviews;
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<Integer, String> verificationCodes = new HashMap<>();
    private final Map<String, String> resetCodes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<String> anonymousDeviceTokens = new ArrayList<>();
    private final Map<String, Integer> lastIds = new HashMap<>();

    Store(File seedFile) {
        this.seedFile = seedFile;
        reset();
    }

    synchronized void reset() {
        try (Reader reader = Files.newBufferedReader(seedFile.toPath(), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed " + seedFile, e);
        }
        users = seed.getAsJsonArray("users");
        brands = seed.getAsJsonArray("brands");
        categories = seed.getAsJsonArray("categories");
        items = seed.getAsJsonArray("items");
        towns = seed.getAsJsonArray("townOrTownships");
        branches = seed.getAsJsonArray("branches");
        employees = seed.getAsJsonArray("employees");
        outlets = seed.getAsJsonArray("outlets");
        contacts = seed.getAsJsonArray("contacts");
        notifications = seed.getAsJsonArray("notifications");
        addresses = seed.getAsJsonArray("shippingAddresses");
        carts = seed.getAsJsonArray("carts");
        orders = seed.getAsJsonArray("orders");
        reviews = seed.getAsJsonArray("reviews");
        sessions.clear();
        verificationCodes.clear();
        resetCodes.clear();
        uploads.clear();
        anonymousDeviceTokens.clear();
        lastIds.clear();
        for (String kind : new String[]{"users", "notifications", "shippingAddresses", "carts", "orders", "reviews"}) {
            lastIds.put(kind, maxId(seed.getAsJsonArray(kind)));
        }
        int maxDetailId = 0;
        for (JsonObject order : list(orders)) {
            maxDetailId = Math.max(maxDetailId, maxId(order.getAsJsonArray("details")));
        }
        lastIds.put("details", maxDetailId);
    }

    synchronized byte[] upload(String key) {
        return uploads.get(key);
    }

    synchronized Result handle(String name, Request r) {
        switch (name) {
            // channel, users and sessions
            case "validateChannelVersion": return validateChannelVersion(r);
            case "login": return login(r);
            case "logout": return logout(r);
            case "register": return register(r);
            case "verifyEmail": return verifyEmail(r);
            case "resendEmailVerification": return resendEmailVerification(r);
            case "forgotPassword": return forgotPassword(r);
            case "updateForgotPassword": return updateForgotPassword(r);
            case "registerDeviceToken": return registerDeviceToken(r);
            case "saveImages": return saveImages(r);
            case "profile": return profile(r);
            case "updateProfile": return updateProfile(r);
            case "updatePassword": return updatePassword(r);
            case "saveAdditionalInformation": return saveAdditionalInformation(r);
            // catalogue
            case "homeEnquiry": return homeEnquiry(r);
            case "brandListEnquiry": return Result.ok(wrap("brandList", brands));
            case "categoryListEnquiry": return categoryListEnquiry(r);
            case "itemListEnquiry": return itemListEnquiry(r);
            case "itemDetailEnquiry": return itemDetailEnquiry(r);
            case "reviewListEnquiry": return reviewListEnquiry(r);
            case "reviewDetailEnquiry": return reviewDetailEnquiry(r);
            // cart, orders, reviews, addresses, notifications
            case "addToCart": return addToCart(r);
            case "cartListEnquiry": return cartListEnquiry(r);
            case "updateCart": return updateCart(r);
            case "deleteFromCart": return deleteFromCart(r);
            case "checkout": return checkout(r);
            case "order": return order(r);
            case "orderListEnquiry": return orderListEnquiry(r);
            case "orderDetailEnquiry": return orderDetailEnquiry(r);
            case "saveReview": return saveReview(r);
            case "saveShippingAddress": return saveShippingAddress(r);
            case "shippingAddressDetailEnquiry": return shippingAddressDetailEnquiry(r);
            case "deleteShippingAddress": return deleteShippingAddress(r);
            case "shippingAddressListEnquiry": return shippingAddressListEnquiry(r);
            case "notificationListEnquiry": return notificationListEnquiry(r);
            // reference data and static pages
            case "townOrTownshipListEnquiry": return townOrTownshipListEnquiry(r);
            case "branchListEnquiry": return Result.ok(wrap("branchList", branches));
            case "employeeListEnquiry": return Result.ok(wrap("employeeList", employees));
            case "outletListEnquiry": return Result.ok(wrap("outletList", outlets));
            case "outletDetailEnquiry": return detail(find(outlets, r.getInt("id")), "Outlet not found.");
            case "contactListEnquiry": return Result.ok(wrap("contactUsList", contacts));
            case "aboutUsDetailEnquiry": return page("aboutUs", r);
            case "termsAndConditionsDetailEnquiry": return page("termsAndConditions", r);
            case "paymentPolicyDetailEnquiry": return page("paymentPolicy", r);
            default: return Result.error(SYSTEM_ERROR, "Unknown service " + name + ".");
        }
    }

    // ---------------------------------------------------------------- channel, users, sessions

    /**
     * 000 when the channel is known and clientVersion is at least its minimum, else 019.
     */
    private Result validateChannelVersion(Request r) {
        String channel = r.get("channel");
        double version;
        try {
            version = Double.parseDouble(r.get("clientVersion"));
        } catch (RuntimeException e) {
            version = -1;
        }
        for (JsonObject c : list(seed.getAsJsonArray("channels"))) {
            if (str(c, "channel").equalsIgnoreCase(String.valueOf(channel)) && version >= c.get("minClientVersion").getAsDouble()) {
                JsonObject response = new JsonObject();
                response.addProperty("channel", str(c, "channel"));
                response.addProperty("clientVersion", version);
                return Result.ok(response);
            }
        }
        return Result.error(INVALID_CHANNEL, "This version of the app is no longer supported. Please update the app.");
    }

    /**
     * Password login by username or e-mail, or a social login (site + token) that finds or
     * creates the account of that provider identity. Answers the user with a new accessToken.
     */
    private Result login(Request r) {
        String site = r.get("site");
        JsonObject user;
        if (site != null && !site.trim().isEmpty()) {
            String token = r.get("token");
            if (token == null || token.trim().isEmpty()) {
                return Result.error(SYSTEM_ERROR, "Sign-in with " + site + " failed.");
            }
            String socialId = site.trim().toLowerCase() + ":" + token.trim();
            user = first(users, "socialId", socialId);
            if (user == null) {
                user = new JsonObject();
                int id = nextId("users");
                user.addProperty("id", id);
                user.addProperty("username", site.trim().toLowerCase() + "_user" + id);
                user.addProperty("socialId", socialId);
                user.addProperty("fullName", "");
                user.addProperty("gender", "N");
                user.addProperty("type", "RETAIL");
                user.addProperty("socialAccountInd", "Y");
                user.addProperty("emailVerificationInd", "N");
                user.addProperty("updateRequireInd", "Y");
                users.add(user);
            }
        } else {
            String name = r.get("username") == null ? "" : r.get("username").trim();
            user = null;
            for (JsonObject u : list(users)) {
                if (!name.isEmpty() && (name.equalsIgnoreCase(str(u, "username")) || name.equalsIgnoreCase(str(u, "email")))) {
                    user = u;
                }
            }
            if (user == null || str(user, "password") == null || !str(user, "password").equals(r.get("password"))) {
                return Result.error(SYSTEM_ERROR, "Invalid username or password.");
            }
        }
        addDeviceToken(user, r.get("deviceToken"));
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, id(user));
        JsonObject response = userView(user);
        response.addProperty("accessToken", token);
        return Result.ok(response);
    }

    /**
     * Ends the presented session, if any; always succeeds.
     */
    private Result logout(Request r) {
        if (r.token != null) {
            sessions.remove(r.token);
        }
        return Result.ok(null);
    }

    /**
     * A new RETAIL account with an unverified e-mail; the verification code is e-mailed.
     */
    private Result register(Request r) {
        String username = trim(r.get("username"));
        String email = trim(r.get("email"));
        String password = r.get("password");
        if (username.isEmpty() || email.isEmpty() || password == null || password.isEmpty()) {
            return Result.error(SYSTEM_ERROR, "Username, e-mail and password are required.");
        }
        if (userByName(username) != null) {
            return Result.error(SYSTEM_ERROR, "The username " + username + " is already taken.");
        }
        if (userByEmail(email) != null) {
            return Result.error(SYSTEM_ERROR, "The e-mail " + email + " is already registered.");
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", nextId("users"));
        user.addProperty("username", username);
        user.addProperty("password", password);
        user.addProperty("email", email);
        user.addProperty("fullName", trim(r.get("fullName")));
        user.add("phones", orNull(phones(r.get("phones"))));
        user.addProperty("dob", r.get("dob"));
        user.addProperty("gender", r.get("gender") == null ? "N" : r.get("gender"));
        user.addProperty("type", "RETAIL");
        user.addProperty("socialAccountInd", "N");
        user.addProperty("emailVerificationInd", "N");
        user.addProperty("updateRequireInd", "N");
        users.add(user);
        sendVerificationCode(user);
        return Result.ok(userView(user));
    }

    /**
     * Checks the latest verification code of the user named by e-mail (or by the token).
     */
    private Result verifyEmail(Request r) {
        JsonObject user = userByEmailOrToken(r);
        if (user == null) {
            return Result.error(SYSTEM_ERROR, "No account with this e-mail.");
        }
        String code = verificationCodes.get(id(user));
        if (code == null || !code.equals(trim(r.get("code")))) {
            return Result.error(SYSTEM_ERROR, "The verification code is not correct.");
        }
        verificationCodes.remove(id(user));
        user.addProperty("emailVerificationInd", "Y");
        return Result.ok(userView(user));
    }

    /**
     * E-mails a new verification code (the old one stops working); nothing for a verified user.
     */
    private Result resendEmailVerification(Request r) {
        JsonObject user = userByEmailOrToken(r);
        if (user == null) {
            return Result.error(SYSTEM_ERROR, "No account with this e-mail.");
        }
        if ("N".equals(str(user, "emailVerificationInd"))) {
            sendVerificationCode(user);
        }
        return Result.ok(userView(user));
    }

    /**
     * E-mails a password reset code for a known e-mail.
     */
    private Result forgotPassword(Request r) {
        JsonObject user = userByEmail(trim(r.get("email")));
        if (user == null) {
            return Result.error(SYSTEM_ERROR, "No account with this e-mail.");
        }
        String code = newCode();
        resetCodes.put(str(user, "email").toLowerCase(), code);
        StoreServer.mail(str(user, "email"), "password reset code " + code);
        return Result.ok(null);
    }

    /**
     * Sets a new password when the reset code matches; this also proves the e-mail.
     */
    private Result updateForgotPassword(Request r) {
        JsonObject user = userByEmail(trim(r.get("email")));
        String code = user == null ? null : resetCodes.get(str(user, "email").toLowerCase());
        if (code == null || !code.equals(trim(r.get("code")))) {
            return Result.error(SYSTEM_ERROR, "The reset code is not correct.");
        }
        String password = r.get("newPassword");
        if (password == null || password.isEmpty()) {
            return Result.error(SYSTEM_ERROR, "Please enter a new password.");
        }
        resetCodes.remove(str(user, "email").toLowerCase());
        user.addProperty("password", password);
        user.addProperty("emailVerificationInd", "Y");
        verificationCodes.remove(id(user));
        return Result.ok(null);
    }

    /**
     * Keeps the device's push token with the caller's account (or anonymously); always succeeds.
     */
    private Result registerDeviceToken(Request r) {
        JsonObject user = user(r);
        if (user != null) {
            addDeviceToken(user, r.get("deviceToken"));
        } else if (r.get("deviceToken") != null && !anonymousDeviceTokens.contains(r.get("deviceToken"))) {
            anonymousDeviceTokens.add(r.get("deviceToken"));
        }
        return Result.ok(null);
    }

    /**
     * Stores each uploaded file under a new key, served at once by /service/images/key.
     */
    private Result saveImages(Request r) {
        if (r.parts.isEmpty()) {
            return Result.error(SYSTEM_ERROR, "No image was uploaded.");
        }
        JsonArray keys = new JsonArray();
        for (Part part : r.parts) {
            String type = imageType(part.data);
            String key = "upload-" + UUID.randomUUID().toString().substring(0, 8) + "." + type.substring(type.indexOf('/') + 1);
            uploads.put(key, part.data);
            keys.add(key);
        }
        JsonObject response = new JsonObject();
        response.add("imageList", keys);
        return Result.ok(response);
    }

    private Result profile(Request r) {
        JsonObject user = user(r);
        return user == null ? invalidToken() : Result.ok(userView(user));
    }

    /**
     * Changes the fields sent; a new e-mail must be free and is unverified until its code is used.
     */
    private Result updateProfile(Request r) {
        JsonObject user = user(r);
        if (user == null) {
            return invalidToken();
        }
        String email = r.get("email") == null ? null : r.get("email").trim();
        boolean newEmail = email != null && !email.isEmpty() && !email.equalsIgnoreCase(String.valueOf(str(user, "email")));
        if (newEmail) {
            JsonObject other = userByEmail(email);
            if (other != null && other != user) {
                return Result.error(SYSTEM_ERROR, "The e-mail " + email + " is already registered.");
            }
        }
        if (r.get("profileImageUrl") != null) {
            user.addProperty("profileImageUrl", r.get("profileImageUrl"));
        }
        if (r.get("fullName") != null) {
            user.addProperty("fullName", r.get("fullName").trim());
        }
        if (r.get("phones") != null) {
            user.add("phones", orNull(phones(r.get("phones"))));
        }
        if (r.get("dob") != null) {
            user.addProperty("dob", r.get("dob"));
        }
        if (r.get("gender") != null) {
            user.addProperty("gender", r.get("gender"));
        }
        user.addProperty("updateRequireInd", "N");
        if (newEmail) {
            user.addProperty("email", email);
            user.addProperty("emailVerificationInd", "N");
            sendVerificationCode(user);
        }
        return Result.ok(userView(user));
    }

    private Result updatePassword(Request r) {
        JsonObject user = user(r);
        if (user == null) {
            return invalidToken();
        }
        if (str(user, "password") == null || !str(user, "password").equals(r.get("oldPassword"))) {
            return Result.error(SYSTEM_ERROR, "The current password is not correct.");
        }
        if (r.get("newPassword") == null || r.get("newPassword").isEmpty()) {
            return Result.error(SYSTEM_ERROR, "Please enter a new password.");
        }
        user.addProperty("password", r.get("newPassword"));
        return Result.ok(userView(user));
    }

    /**
     * Shop information of a wholesale or special customer. Township, branch and employee must be
     * picked from their lists; the state and names are taken from them.
     */
    private Result saveAdditionalInformation(Request r) {
        JsonObject user = user(r);
        if (user == null) {
            return invalidToken();
        }
        if (trim(r.get("shopName")).isEmpty()) {
            return Result.error(SYSTEM_ERROR, "Please enter the shop name.");
        }
        if (find(towns, r.getInt("townOrTownshipId")) == null) {
            return Result.error(SYSTEM_ERROR, "Please choose a township from the list.");
        }
        if (find(branches, r.getInt("branchId")) == null) {
            return Result.error(SYSTEM_ERROR, "Please choose a branch from the list.");
        }
        if (find(employees, r.getInt("employeeId")) == null) {
            return Result.error(SYSTEM_ERROR, "Please choose an employee code from the list.");
        }
        for (String key : new String[]{"shopName", "ownerName", "shopEmail", "shopAddress1", "shopAddress2"}) {
            user.addProperty(key, trim(r.get(key)));
        }
        if (r.get("shopPhones") != null) {
            user.add("shopPhones", orNull(phones(r.get("shopPhones"))));
        }
        user.addProperty("townOrTownshipId", r.getInt("townOrTownshipId"));
        user.addProperty("branchId", r.getInt("branchId"));
        user.addProperty("employeeId", r.getInt("employeeId"));
        if (r.get("shopPhoto") != null) {
            user.addProperty("shopPhoto", r.get("shopPhoto"));
        }
        if (!user.has("approveStatus")) {
            user.addProperty("approveStatus", "PENDING");
        }
        return Result.ok(userView(user));
    }

    // ---------------------------------------------------------------- catalogue

    private Result homeEnquiry(Request r) {
        String type = userType(r);
        JsonObject home = new JsonObject();
        home.addProperty("promotionText", str(seed, "promotionText"));
        home.addProperty("backgroundImageUrl", str(seed, "backgroundImageUrl"));
        home.add("homeItems", seed.get("homeItems"));
        JsonArray categoryList = new JsonArray();
        for (JsonElement id : seed.getAsJsonArray("homeCategoryIds")) {
            categoryList.add(find(categories, id.getAsInt()));
        }
        home.add("categoryList", categoryList);
        home.add("promotionList", itemViews(seed.getAsJsonArray("promotionItemIds"), type));
        home.add("featureList", itemViews(seed.getAsJsonArray("featuredItemIds"), type));
        return Result.ok(home);
    }

    private Result categoryListEnquiry(Request r) {
        int brandId = r.getInt("brandId");
        JsonArray list = new JsonArray();
        for (JsonObject c : list(categories)) {
            if (brandId == 0 || intv(c, "brandId") == brandId) {
                list.add(c);
            }
        }
        return Result.ok(wrap("categoryList", list));
    }

    /**
     * Items of a brand, filtered by categories (any) and search text, sorted by "field,direction"
     * (sortingPrice, viewCount or orderCount; the direction is taken as sent) and paged from 0.
     */
    private Result itemListEnquiry(Request r) {
        String type = userType(r);
        int brandId = r.getInt("brandId");
        List<Integer> categoryIds = new ArrayList<>();
        for (String id : r.params.getOrDefault("categoryIds", new ArrayList<String>())) {
            for (String piece : id.split(",")) {
                if (!piece.trim().isEmpty()) {
                    categoryIds.add(Integer.parseInt(piece.trim()));
                }
            }
        }
        String search = trim(r.get("searchText")).toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : list(items)) {
            if ((brandId == 0 || intv(item, "brandId") == brandId)
                    && (categoryIds.isEmpty() || categoryIds.contains(intv(item, "categoryId")))
                    && (search.isEmpty() || str(item, "name").toLowerCase().contains(search)
                    || str(item, "nameInMyanmar").toLowerCase().contains(search))) {
                found.add(itemView(item, type, false));
            }
        }
        String[] sort = (r.get("sort") == null ? "" : r.get("sort")).split(",");
        String field = sort[0].trim();
        if (field.equals("sortingPrice") || field.equals("viewCount") || field.equals("orderCount")) {
            Comparator<JsonObject> comparator = Comparator.comparingInt(o -> intv(o, field));
            if (sort.length > 1 && sort[1].trim().equalsIgnoreCase("desc")) {
                comparator = comparator.reversed();
            }
            found.sort(comparator.thenComparingInt(o -> intv(o, "id")));
        }
        return Result.ok(page("itemList", found, r.getInt("pageNo"), r.getInt("totalRecordPerPage")));
    }

    /**
     * One item with its latest reviews and related items; counts a view.
     */
    private Result itemDetailEnquiry(Request r) {
        JsonObject item = find(items, r.getInt("id"));
        if (item == null) {
            return Result.error(SYSTEM_ERROR, "Item not found.");
        }
        item.addProperty("viewCount", intv(item, "viewCount") + 1);
        return Result.ok(itemView(item, userType(r), true));
    }

    private Result reviewListEnquiry(Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject review : itemReviews(r.getInt("itemId"))) {
            list.add(review);
        }
        return Result.ok(wrap("reviewList", list));
    }

    private Result reviewDetailEnquiry(Request r) {
        JsonObject review = find(reviews, r.getInt("id"));
        return review == null ? Result.error(SYSTEM_ERROR, "Review not found.") : Result.ok(reviewView(review));
    }

    // ---------------------------------------------------------------- cart and orders

    /**
     * Adds qty of an item (and of its chosen spec, for items with variants) to the caller's cart,
     * merging with the same item and spec.
     */
    private Result addToCart(Request r) {
        JsonObject user = user(r);
        if (user == null) {
            return invalidToken();
        }
        JsonObject item = find(items, r.getInt("itemId"));
        if (item == null) {
            return Result.error(SYSTEM_ERROR, "Item not found.");
        }
        int specId = 0;
        if (item.getAsJsonArray("variantSpecs").size() > 0) {
            JsonObject spec = find(item.getAsJsonArray("variantSpecs"), r.getInt("variantSpecId"));
            if (spec == null) {
                return Result.error(SYSTEM_ERROR, "Please choose one of the item's variants.");
            }
            specId = id(spec);
        }
        int qty = r.getInt("qty");
        if (qty < 1) {
            return Result.error(SYSTEM_ERROR, "Please choose a quantity.");
        }
        if (outOfStock(item, specId)) {
            return Result.error(SYSTEM_ERROR, "Sorry, this item is out of stock.");
        }
        JsonObject line = null;
        for (JsonObject l : cartLines(id(user))) {
            if (intv(l, "itemId") == id(item) && intv(l, "variantSpecId") == specId) {
                line = l;
            }
        }
        if (line == null) {
            line = new JsonObject();
            line.addProperty("id", nextId("carts"));
            line.addProperty("userId", id(user));
            line.addProperty("itemId", id(item));
            line.addProperty("variantSpecId", specId);
            line.addProperty("qty", 0);
            carts.add(line);
        }
        line.addProperty("qty", Math.min(999, intv(line, "qty") + qty));
        return Result.ok(cartWrapper(user));
    }

    /**
     * The caller's cart; lines now out of stock are deleted first and then answered with 125.
     */
    private Result cartListEnquiry(Request r) {
        JsonObject user = user(r);
        if (user == null) {
            return invalidToken();
        }
        boolean purged = purge(id(user));
        return withPurge(purged, cartWrapper(user));
    }

    private Result updateCart(Request r) {
        JsonObject user = user(r);
        if (user == null) {
            return invalidToken();
        }
        JsonObject line = cartLine(user, r.getInt("id"));
        if (line == null) {
            return Result.error(SYSTEM_ERROR, "This item is no longer in your cart.");
        }
        int qty = r.getInt("qty");
        if (qty < 1 || qty > 999) {
            return Result.error(SYSTEM_ERROR, "The quantity must be between 1 and 999.");
        }
        line.addProperty("qty", qty);
        return Result.ok(cartWrapper(user));
    }

    private Result deleteFromCart(Request r) {
        JsonObject user = user(r);
        if (user == null) {
            return invalidToken();
        }
        JsonObject line = cartLine(user, r.getInt("id"));
        if (line == null) {
            return Result.error(SYSTEM_ERROR, "This item is no longer in your cart.");
        }
        carts.remove(line);
        return Result.ok(cartWrapper(user));
    }

    /**
     * The totals of the cart for an address of the caller: items, tax (taxPercent of the seed)
     * and the shipping cost of the address's state. Changes nothing but the out-of-stock purge.
     */
    private Result checkout(Request r) {
        JsonObject user = user(r);
        if (user == null) {
            return invalidToken();
        }
        JsonObject address = ownAddress(user, r.getInt("shippingAddressId"));
        if (address == null) {
            return Result.error(SYSTEM_ERROR, "Please choose a delivery address.");
        }
        if (cartLines(id(user)).isEmpty()) {
            return Result.error(SYSTEM_ERROR, "Your cart is empty.");
        }
        boolean purged = purge(id(user));
        return withPurge(purged, totals(user, address));
    }

    /**
     * Places a cash-on-delivery order from the cart (after the same purge and with the same
     * totals as checkout), empties the cart, counts the sales and adds a notification.
     */
    private Result order(Request r) {
        JsonObject user = user(r);
        if (user == null) {
            return invalidToken();
        }
        JsonObject address = ownAddress(user, r.getInt("shippingAddressId"));
        if (address == null) {
            return Result.error(SYSTEM_ERROR, "Please choose a delivery address.");
        }
        if (!"COD".equals(r.get("paymentType"))) {
            return Result.error(SYSTEM_ERROR, "Only cash on delivery is accepted.");
        }
        boolean purged = purge(id(user));
        List<JsonObject> lines = cartLines(id(user));
        if (lines.isEmpty()) {
            return Result.error(SYSTEM_ERROR, purged ? "The items in your cart are out of stock." : "Your cart is empty.");
        }
        JsonObject totals = totals(user, address);
        JsonObject order = new JsonObject();
        int id = nextId("orders");
        order.addProperty("id", id);
        order.addProperty("userId", id(user));
        order.addProperty("orderNo", String.format("ORD-%06d", id));
        order.addProperty("issuedDate", now());
        for (String key : new String[]{"totalPrice", "tax", "shippingCost", "netAmount"}) {
            order.add(key, totals.get(key));
        }
        order.addProperty("paymentType", "COD");
        order.addProperty("shippingAddressId", id(address));
        order.add("shippingAddress", addressView(address));
        JsonArray details = new JsonArray();
        for (JsonObject line : lines) {
            JsonObject item = find(items, intv(line, "itemId"));
            JsonObject detail = new JsonObject();
            detail.addProperty("id", nextId("details"));
            detail.addProperty("itemId", id(item));
            detail.addProperty("itemName", str(item, "name"));
            detail.addProperty("itemNameInMyanmar", str(item, "nameInMyanmar"));
            detail.add("itemImages", item.get("images").deepCopy());
            detail.addProperty("price", unitPrice(item, intv(line, "variantSpecId"), str(user, "type")));
            detail.addProperty("qty", intv(line, "qty"));
            detail.addProperty("reviewId", 0);
            detail.addProperty("variantSpecId", intv(line, "variantSpecId"));
            detail.add("orderVariantsList", chosenValues(item, intv(line, "variantSpecId")));
            details.add(detail);
            item.addProperty("orderCount", intv(item, "orderCount") + intv(line, "qty"));
            carts.remove(line);
        }
        order.add("details", details);
        orders.add(order);
        JsonObject notification = new JsonObject();
        notification.addProperty("id", nextId("notifications"));
        notification.addProperty("userId", id(user));
        notification.addProperty("title", "Order " + str(order, "orderNo") + " received");
        notification.addProperty("body", "We have received your order " + str(order, "orderNo") + " of " + intv(order, "netAmount")
                + " MMK. Please pay cash on delivery.");
        notification.addProperty("deliverDatetime", str(order, "issuedDate"));
        notifications.add(notification);
        return withPurge(purged, orderView(order));
    }

    private Result orderListEnquiry(Request r) {
        JsonObject user = user(r);
        if (user == null) {
            return invalidToken();
        }
        List<JsonObject> own = new ArrayList<>();
        for (JsonObject order : list(orders)) {
            if (intv(order, "userId") == id(user)) {
                own.add(orderView(order));
            }
        }
        own.sort(Comparator.comparingInt((JsonObject o) -> intv(o, "id")).reversed());
        return Result.ok(wrap("orderList", toArray(own)));
    }

    private Result orderDetailEnquiry(Request r) {
        JsonObject user = user(r);
        if (user == null) {
            return invalidToken();
        }
        JsonObject order = find(orders, r.getInt("id"));
        if (order == null || intv(order, "userId") != id(user)) {
            return Result.error(SYSTEM_ERROR, "Order not found.");
        }
        return Result.ok(orderView(order));
    }

    /**
     * A review of one line of the caller's orders, once per line; shown on the item at once.
     */
    private Result saveReview(Request r) {
        JsonObject user = user(r);
        if (user == null) {
            return invalidToken();
        }
        int detailId = r.getInt("orderDetailId");
        JsonObject detail = null;
        for (JsonObject order : list(orders)) {
            if (intv(order, "userId") == id(user)) {
                JsonObject d = find(order.getAsJsonArray("details"), detailId);
                detail = d == null ? detail : d;
            }
        }
        if (detail == null) {
            return Result.error(SYSTEM_ERROR, "You can review only the items you ordered.");
        }
        if (intv(detail, "reviewId") != 0) {
            return Result.error(SYSTEM_ERROR, "You have already reviewed this item.");
        }
        if (trim(r.get("title")).isEmpty() && trim(r.get("description")).isEmpty()) {
            return Result.error(SYSTEM_ERROR, "Please write a title or a review.");
        }
        JsonObject review = new JsonObject();
        review.addProperty("id", nextId("reviews"));
        review.addProperty("itemId", intv(detail, "itemId"));
        review.addProperty("orderDetailId", detailId);
        review.addProperty("userId", id(user));
        review.addProperty("title", trim(r.get("title")));
        review.addProperty("description", trim(r.get("description")));
        String fullName = str(user, "fullName");
        review.addProperty("customerName", fullName == null || fullName.isEmpty() ? str(user, "username") : fullName);
        review.addProperty("profileImageUrl", str(user, "profileImageUrl"));
        review.addProperty("createdDate", now());
        reviews.add(review);
        detail.addProperty("reviewId", id(review));
        return Result.ok(reviewView(review));
    }

    // ---------------------------------------------------------------- addresses, notifications

    /**
     * Creates (no id) or updates (query id) an address of the caller. The first address, and one
     * saved with defaultInd Y, becomes the only default; the default cannot be unset directly.
     */
    private Result saveShippingAddress(Request r) {
        JsonObject user = user(r);
        if (user == null) {
            return invalidToken();
        }
        JsonObject address;
        int id = r.getInt("id");
        if (id != 0) {
            address = ownAddress(user, id);
            if (address == null) {
                return Result.error(SYSTEM_ERROR, "Address not found.");
            }
        } else {
            address = new JsonObject();
        }
        if (find(towns, r.getInt("townOrTownshipId")) == null) {
            return Result.error(SYSTEM_ERROR, "Please choose a township from the list.");
        }
        JsonArray phones = phones(r.get("phones"));
        if (phones.size() == 0) {
            return Result.error(SYSTEM_ERROR, "Please enter a phone number.");
        }
        if (trim(r.get("contactPerson")).isEmpty() || trim(r.get("address")).isEmpty()) {
            return Result.error(SYSTEM_ERROR, "Please enter the contact person and the address.");
        }
        if (id == 0) {
            address.addProperty("id", nextId("shippingAddresses"));
            address.addProperty("userId", id(user));
            address.addProperty("defaultInd", "N");
            addresses.add(address);
        }
        address.addProperty("contactPerson", trim(r.get("contactPerson")));
        address.addProperty("address", trim(r.get("address")));
        address.add("phones", phones);
        address.addProperty("townOrTownshipId", r.getInt("townOrTownshipId"));
        List<JsonObject> own = ownAddresses(user);
        if ("Y".equals(r.get("defaultInd")) || own.size() == 1) {
            for (JsonObject other : own) {
                other.addProperty("defaultInd", other == address ? "Y" : "N");
            }
        }
        return Result.ok(addressView(address));
    }

    private Result shippingAddressDetailEnquiry(Request r) {
        JsonObject user = user(r);
        if (user == null) {
            return invalidToken();
        }
        JsonObject address = ownAddress(user, r.getInt("id"));
        return address == null ? Result.error(SYSTEM_ERROR, "Address not found.") : Result.ok(addressView(address));
    }

    /**
     * Deletes an address of the caller; when it was the default, the oldest other one becomes it.
     */
    private Result deleteShippingAddress(Request r) {
        JsonObject user = user(r);
        if (user == null) {
            return invalidToken();
        }
        JsonObject address = ownAddress(user, r.getInt("id"));
        if (address == null) {
            return Result.error(SYSTEM_ERROR, "Address not found.");
        }
        addresses.remove(address);
        List<JsonObject> own = ownAddresses(user);
        if ("Y".equals(str(address, "defaultInd")) && !own.isEmpty()) {
            own.get(0).addProperty("defaultInd", "Y");
        }
        return Result.ok(addressView(address));
    }

    /**
     * The caller's addresses, default first then by id; paged when pageNo/totalRecordPerPage are
     * sent (POST), all of them otherwise (GET).
     */
    private Result shippingAddressListEnquiry(Request r) {
        JsonObject user = user(r);
        if (user == null) {
            return invalidToken();
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject address : ownAddresses(user)) {
            list.add(addressView(address));
        }
        list.sort(Comparator.comparing((JsonObject o) -> !"Y".equals(str(o, "defaultInd"))).thenComparingInt(o -> intv(o, "id")));
        return Result.ok(page("shippingAddressList", list, r.getInt("pageNo"), r.getInt("totalRecordPerPage")));
    }

    /**
     * The caller's notifications and the broadcast ones (userId 0), newest first.
     */
    private Result notificationListEnquiry(Request r) {
        JsonObject user = user(r);
        if (user == null) {
            return invalidToken();
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : list(notifications)) {
            if (intv(n, "userId") == 0 || intv(n, "userId") == id(user)) {
                JsonObject view = n.deepCopy();
                view.remove("userId");
                list.add(view);
            }
        }
        list.sort(Comparator.comparing((JsonObject o) -> str(o, "deliverDatetime")).thenComparingInt(o -> intv(o, "id")).reversed());
        return Result.ok(wrap("notificationList", toArray(list)));
    }

    // ---------------------------------------------------------------- reference data, pages

    /**
     * Townships of a State enum name; all of them when no state is sent.
     */
    private Result townOrTownshipListEnquiry(Request r) {
        String state = r.get("state");
        JsonArray list = new JsonArray();
        for (JsonObject town : list(towns)) {
            if (state == null || state.isEmpty() || state.equals(str(town, "state"))) {
                list.add(town);
            }
        }
        return Result.ok(wrap("townOrTownshipList", list));
    }

    /**
     * An HTML page of the seed in the caller's language ("language" query parameter).
     */
    private Result page(String key, Request r) {
        JsonObject texts = seed.getAsJsonObject(key);
        JsonObject response = new JsonObject();
        if (texts.has("title")) {
            response.addProperty("title", str(texts.getAsJsonObject("title"), r.language()));
        }
        response.addProperty("description", str(texts, r.language()));
        return Result.ok(response);
    }

    private Result detail(JsonObject entity, String notFound) {
        return entity == null ? Result.error(SYSTEM_ERROR, notFound) : Result.ok(entity);
    }

    // ---------------------------------------------------------------- views

    private JsonObject userView(JsonObject user) {
        JsonObject v = new JsonObject();
        for (String key : new String[]{"id", "username", "email", "fullName", "phones", "dob", "gender", "type", "socialAccountInd",
                "emailVerificationInd", "updateRequireInd", "profileImageUrl", "shopName", "ownerName", "shopEmail", "shopAddress1",
                "shopAddress2", "shopPhones", "shopPhoto", "approveStatus"}) {
            v.add(key, user.has(key) ? user.get(key).deepCopy() : JsonNull.INSTANCE);
        }
        v.addProperty("backgroundImageUrl", str(seed, "backgroundImageUrl"));
        v.addProperty("totalCartItemCount", cartCount(id(user)));
        JsonObject town = find(towns, intv(user, "townOrTownshipId"));
        v.addProperty("townOrTownshipId", town == null ? 0 : id(town));
        v.addProperty("townOrTownshipName", town == null ? null : str(town, "name"));
        v.addProperty("state", town == null ? null : str(town, "state"));
        JsonObject branch = find(branches, intv(user, "branchId"));
        v.addProperty("branchId", branch == null ? 0 : id(branch));
        v.addProperty("branchName", branch == null ? null : str(branch, "name"));
        JsonObject employee = find(employees, intv(user, "employeeId"));
        v.addProperty("employeeId", employee == null ? 0 : id(employee));
        v.addProperty("employeeCode", employee == null ? null : str(employee, "code"));
        return v;
    }

    /**
     * An item as the given user type sees it: wholesalePrice only for WHOLESALE, specialPrice only
     * for SPECIAL; discountPrice and sortingPrice computed from the discount; the detail form adds
     * the 3 latest reviews and up to 6 other items of the category.
     */
    private JsonObject itemView(JsonObject item, String type, boolean detail) {
        JsonObject v = new JsonObject();
        for (String key : new String[]{"id", "brandId", "categoryId", "name", "nameInMyanmar", "description", "images",
                "discountValue", "viewCount", "orderCount"}) {
            v.add(key, item.get(key).deepCopy());
        }
        JsonObject category = find(categories, intv(item, "categoryId"));
        v.addProperty("categoryName", str(category, "name"));
        v.addProperty("categoryNameInMyanmar", str(category, "nameInMyanmar"));
        String discountType = str(item, "discountType");
        v.addProperty("discountType", discountType == null || discountType.isEmpty() ? null : discountType);
        prices(v, item, item, type);
        v.addProperty("outOfStockInd", outOfStock(item, 0) ? "Y" : "N");
        v.addProperty("sortingPrice", intv(v, "discountPrice"));
        v.add("variants", item.get("variants").deepCopy());
        JsonArray specs = new JsonArray();
        for (JsonObject spec : list(item.getAsJsonArray("variantSpecs"))) {
            JsonObject s = new JsonObject();
            s.addProperty("id", id(spec));
            s.addProperty("spec", str(spec, "spec"));
            s.addProperty("specInMyanmar", str(spec, "specInMyanmar"));
            prices(s, spec, item, type);
            s.addProperty("outOfStockInd", outOfStock(item, id(spec)) ? "Y" : "N");
            specs.add(s);
        }
        v.add("variantSpecs", specs);
        List<JsonObject> itemReviews = itemReviews(id(item));
        v.addProperty("reviewCount", itemReviews.size());
        if (detail) {
            v.add("reviews", toArray(itemReviews.subList(0, Math.min(3, itemReviews.size()))));
            JsonArray related = new JsonArray();
            for (JsonObject other : list(items)) {
                if (other != item && intv(other, "categoryId") == intv(item, "categoryId") && related.size() < 6) {
                    related.add(itemView(other, type, false));
                }
            }
            v.add("relatedItemList", related);
        }
        return v;
    }

    private void prices(JsonObject v, JsonObject priced, JsonObject item, String type) {
        int retail = intv(priced, "retailPrice");
        v.addProperty("retailPrice", retail);
        v.addProperty("wholesalePrice", "WHOLESALE".equals(type) ? integer(priced, "wholesalePrice") : null);
        v.addProperty("specialPrice", "SPECIAL".equals(type) ? integer(priced, "specialPrice") : null);
        v.addProperty("discountPrice", discounted(item, retail));
    }

    private JsonArray itemViews(JsonArray ids, String type) {
        JsonArray list = new JsonArray();
        for (JsonElement id : ids) {
            list.add(itemView(find(items, id.getAsInt()), type, false));
        }
        return list;
    }

    private List<JsonObject> itemReviews(int itemId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject review : list(reviews)) {
            if (intv(review, "itemId") == itemId) {
                list.add(reviewView(review));
            }
        }
        list.sort(Comparator.comparing((JsonObject o) -> str(o, "createdDate")).thenComparingInt(o -> intv(o, "id")).reversed());
        return list;
    }

    private JsonObject reviewView(JsonObject review) {
        JsonObject v = review.deepCopy();
        v.remove("userId");
        return v;
    }

    private JsonObject cartWrapper(JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonObject line : cartLines(id(user))) {
            JsonObject item = find(items, intv(line, "itemId"));
            int specId = intv(line, "variantSpecId");
            JsonObject spec = find(item.getAsJsonArray("variantSpecs"), specId);
            JsonObject v = new JsonObject();
            v.addProperty("id", id(line));
            v.addProperty("itemId", id(item));
            v.addProperty("variantSpecId", specId);
            v.addProperty("itemName", str(item, "name"));
            v.addProperty("itemNameInMyanmar", str(item, "nameInMyanmar"));
            v.add("images", item.get("images").deepCopy());
            v.addProperty("price", unitPrice(item, specId, str(user, "type")));
            v.addProperty("qty", intv(line, "qty"));
            v.add("variantsList", spec == null ? JsonNull.INSTANCE : item.get("variants").deepCopy());
            v.addProperty("spec", spec == null ? "" : str(spec, "spec"));
            list.add(v);
        }
        JsonObject wrapper = new JsonObject();
        wrapper.add("cartList", list);
        wrapper.addProperty("totalCartItemCount", cartCount(id(user)));
        return wrapper;
    }

    private JsonObject totals(JsonObject user, JsonObject address) {
        JsonObject cart = cartWrapper(user);
        int total = 0;
        for (JsonObject line : list(cart.getAsJsonArray("cartList"))) {
            total += intv(line, "price") * intv(line, "qty");
        }
        int tax = total * intv(seed, "taxPercent") / 100;
        int shipping = 0;
        String state = str(find(towns, intv(address, "townOrTownshipId")), "state");
        for (JsonObject s : list(seed.getAsJsonArray("states"))) {
            if (str(s, "name").equals(state)) {
                shipping = intv(s, "shippingCost");
            }
        }
        JsonObject v = new JsonObject();
        v.addProperty("totalPrice", total);
        v.addProperty("tax", tax);
        v.addProperty("shippingCost", shipping);
        v.addProperty("netAmount", total + tax + shipping);
        v.add("cartList", cart.get("cartList"));
        return v;
    }

    private JsonObject orderView(JsonObject order) {
        JsonObject v = order.deepCopy();
        v.remove("userId");
        return v;
    }

    private JsonObject addressView(JsonObject address) {
        JsonObject v = address.deepCopy();
        v.remove("userId");
        JsonObject town = find(towns, intv(address, "townOrTownshipId"));
        v.addProperty("townOrTownshipName", str(town, "name"));
        v.addProperty("townOrTownshipNameInMyanmar", str(town, "nameInMyanmar"));
        v.addProperty("state", str(town, "state"));
        return v;
    }

    /**
     * The chosen value of each variant of a spec, as order lines keep them; null without a spec.
     */
    private JsonElement chosenValues(JsonObject item, int specId) {
        JsonObject spec = find(item.getAsJsonArray("variantSpecs"), specId);
        if (spec == null) {
            return JsonNull.INSTANCE;
        }
        String[] valueIds = str(spec, "spec").split(",");
        JsonArray list = new JsonArray();
        JsonArray variants = item.getAsJsonArray("variants");
        for (int i = 0; i < variants.size() && i < valueIds.length; i++) {
            JsonObject variant = variants.get(i).getAsJsonObject();
            JsonObject value = find(variant.getAsJsonArray("values"), Integer.parseInt(valueIds[i]));
            JsonObject v = new JsonObject();
            v.addProperty("name", str(variant, "name"));
            v.addProperty("nameInMyanmar", str(variant, "nameInMyanmar"));
            JsonArray values = new JsonArray();
            values.add(value.deepCopy());
            v.add("values", values);
            list.add(v);
        }
        return list;
    }

    // ---------------------------------------------------------------- rules

    private int discounted(JsonObject item, int retail) {
        int value = intv(item, "discountValue");
        if ("PERCENTAGE".equals(str(item, "discountType"))) {
            return retail - retail * value / 100;
        } else if ("INSTANT".equals(str(item, "discountType"))) {
            return Math.max(0, retail - value);
        }
        return retail;
    }

    /**
     * The price of one unit for a user type: special (SPECIAL), wholesale (WHOLESALE), else the
     * discounted retail price; of the spec when there is one.
     */
    private int unitPrice(JsonObject item, int specId, String type) {
        JsonObject spec = find(item.getAsJsonArray("variantSpecs"), specId);
        JsonObject priced = spec == null ? item : spec;
        if ("SPECIAL".equals(type) && integer(priced, "specialPrice") != null) {
            return integer(priced, "specialPrice");
        }
        if ("WHOLESALE".equals(type) && integer(priced, "wholesalePrice") != null) {
            return integer(priced, "wholesalePrice");
        }
        return discounted(item, intv(priced, "retailPrice"));
    }

    /**
     * Out of stock: the item's flag, all of its specs out of stock, or the given spec's flag.
     */
    private boolean outOfStock(JsonObject item, int specId) {
        if ("Y".equals(str(item, "outOfStockInd"))) {
            return true;
        }
        List<JsonObject> specs = list(item.getAsJsonArray("variantSpecs"));
        boolean all = !specs.isEmpty();
        for (JsonObject spec : specs) {
            all = all && "Y".equals(str(spec, "outOfStockInd"));
            if (id(spec) == specId && "Y".equals(str(spec, "outOfStockInd"))) {
                return true;
            }
        }
        return all;
    }

    private boolean purge(int userId) {
        boolean purged = false;
        for (JsonObject line : cartLines(userId)) {
            JsonObject item = find(items, intv(line, "itemId"));
            if (item == null || outOfStock(item, intv(line, "variantSpecId"))) {
                carts.remove(line);
                purged = true;
            }
        }
        return purged;
    }

    private Result withPurge(boolean purged, JsonObject response) {
        return purged ? new Result(OUT_OF_STOCK, OUT_OF_STOCK_MESSAGE, response) : Result.ok(response);
    }

    private List<JsonObject> cartLines(int userId) {
        List<JsonObject> lines = new ArrayList<>();
        for (JsonObject line : list(carts)) {
            if (intv(line, "userId") == userId) {
                lines.add(line);
            }
        }
        return lines;
    }

    private JsonObject cartLine(JsonObject user, int id) {
        JsonObject line = find(carts, id);
        return line != null && intv(line, "userId") == id(user) ? line : null;
    }

    /**
     * The badge count: the sum of the quantities in the cart.
     */
    private int cartCount(int userId) {
        int count = 0;
        for (JsonObject line : cartLines(userId)) {
            count += intv(line, "qty");
        }
        return count;
    }

    private List<JsonObject> ownAddresses(JsonObject user) {
        List<JsonObject> own = new ArrayList<>();
        for (JsonObject address : list(addresses)) {
            if (intv(address, "userId") == id(user)) {
                own.add(address);
            }
        }
        return own;
    }

    private JsonObject ownAddress(JsonObject user, int id) {
        JsonObject address = find(addresses, id);
        return address != null && intv(address, "userId") == id(user) ? address : null;
    }

    /**
     * The user of the bearer token, or null when there is none or it is unknown.
     */
    private JsonObject user(Request r) {
        Integer id = r.token == null ? null : sessions.get(r.token);
        return id == null ? null : find(users, id);
    }

    private String userType(Request r) {
        JsonObject user = user(r);
        return user == null ? "RETAIL" : str(user, "type");
    }

    private JsonObject userByName(String username) {
        for (JsonObject u : list(users)) {
            if (username.equalsIgnoreCase(str(u, "username"))) {
                return u;
            }
        }
        return null;
    }

    private JsonObject userByEmail(String email) {
        for (JsonObject u : list(users)) {
            if (!email.isEmpty() && email.equalsIgnoreCase(str(u, "email"))) {
                return u;
            }
        }
        return null;
    }

    private JsonObject userByEmailOrToken(Request r) {
        String email = trim(r.get("email"));
        return email.isEmpty() ? user(r) : userByEmail(email);
    }

    private void sendVerificationCode(JsonObject user) {
        String code = newCode();
        verificationCodes.put(id(user), code);
        StoreServer.mail(str(user, "email"), "verification code " + code);
    }

    private void addDeviceToken(JsonObject user, String deviceToken) {
        if (deviceToken == null || deviceToken.isEmpty()) {
            return;
        }
        if (!user.has("deviceTokens")) {
            user.add("deviceTokens", new JsonArray());
        }
        if (!user.getAsJsonArray("deviceTokens").contains(new JsonPrimitive(deviceToken))) {
            user.getAsJsonArray("deviceTokens").add(deviceToken);
        }
    }

    private Result invalidToken() {
        return Result.error(INVALID_ACCESS_TOKEN, "Invalid Access Token");
    }

    // ---------------------------------------------------------------- helpers

    private String newCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    private int nextId(String kind) {
        int id = lastIds.get(kind) + 1;
        lastIds.put(kind, id);
        return id;
    }

    private static String now() {
        return new SimpleDateFormat("yyyyMMdd HHmmss").format(new Date());
    }

    /**
     * One 0-based page of a list: {key: [...], pageNo, totalPage}; size 0 means all in one page.
     */
    private static JsonObject page(String key, List<JsonObject> all, int pageNo, int size) {
        if (size <= 0) {
            size = Math.max(1, all.size());
        }
        JsonArray list = new JsonArray();
        for (int i = pageNo * size; i >= 0 && i < all.size() && i < (pageNo + 1) * size; i++) {
            list.add(all.get(i));
        }
        JsonObject page = new JsonObject();
        page.add(key, list);
        page.addProperty("pageNo", pageNo);
        page.addProperty("totalPage", (all.size() + size - 1) / size);
        return page;
    }

    private static JsonArray phones(String phones) {
        JsonArray list = new JsonArray();
        if (phones != null) {
            for (String phone : phones.split(",")) {
                if (!phone.trim().isEmpty()) {
                    list.add(phone.trim());
                }
            }
        }
        return list;
    }

    /**
     * A user's phone list is null rather than empty (the app reads the first one when present).
     */
    private static JsonElement orNull(JsonArray list) {
        return list.size() == 0 ? JsonNull.INSTANCE : list;
    }

    /**
     * image/png, image/jpeg, image/gif or image/webp, from the first bytes (png when unknown).
     */
    static String imageType(byte[] data) {
        if (data.length > 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        } else if (data.length > 3 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F') {
            return "image/gif";
        } else if (data.length > 11 && data[8] == 'W' && data[9] == 'E' && data[10] == 'B' && data[11] == 'P') {
            return "image/webp";
        }
        return "image/png";
    }

    private static JsonObject wrap(String key, JsonArray list) {
        JsonObject wrapper = new JsonObject();
        wrapper.add(key, list);
        return wrapper;
    }

    private static JsonArray toArray(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject o : list) {
            array.add(o);
        }
        return array;
    }

    private static List<JsonObject> list(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        if (array != null) {
            for (JsonElement e : array) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static JsonObject find(JsonArray array, int id) {
        for (JsonObject o : list(array)) {
            if (id(o) == id) {
                return o;
            }
        }
        return null;
    }

    private static JsonObject first(JsonArray array, String key, String value) {
        for (JsonObject o : list(array)) {
            if (value.equals(str(o, key))) {
                return o;
            }
        }
        return null;
    }

    private static int maxId(JsonArray array) {
        int max = 0;
        for (JsonObject o : list(array)) {
            max = Math.max(max, id(o));
        }
        return max;
    }

    private static int id(JsonObject o) {
        return intv(o, "id");
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int intv(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static Integer integer(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsInt();
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }
}
