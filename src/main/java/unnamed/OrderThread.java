/*
 * Runs one package request for an AnnouncementPage on a worker thread, chosen by the page's
 * action: 0 buys a package, 1 cancels a subscription, 3 fetches the package list, and 2 fetches
 * the list to find the selected lottery's subscription. Each reply is parsed for error_code, which
 * picks a message and the state to return to. Results without their own view go to state 7 with
 * that message, and login-required replies set MainCanvas.loginReturnState to 25. Each of the four
 * cases clears the loading flag on success and on failure, so one start serves one request.
 */
package unnamed;

final class OrderThread extends Thread {
    OrderThread(AnnouncementPage page) {
        this.page = page;
    }

    public final void run() {
        // isLoading is the run flag, and each case clears it on both its try and catch paths.
        while (AnnouncementPage.isLoading(this.page)) {
        switch (AnnouncementPage.getAction(this.page)) {
        case 0:
            try {
                // The amount is sent multiplied by 100, e.g. amount "5" becomes "500"; a
                // non-numeric amount throws and is reported as a network failure.
                AnnouncementPage.setReplyText(this.page, ApiRequest.placeOrder(AnnouncementPage.getCode(this.page), Integer.parseInt(AnnouncementPage.getAmount(this.page)) * 100+"", MainCanvas.userSession));
                JsonResponse responseParser = new JsonResponse(AnnouncementPage.getReplyText(this.page));
                AnnouncementPage.setErrorCode(this.page, responseParser.get("error_code"));
                System.out.println("re = " + AnnouncementPage.getReplyText(this.page));
                // Success, low balance, the one-per-user limit and the generic failure all return
                // to state 1. The login-required code leaves prevState unchanged and sets
                // loginReturnState instead.
                if (AnnouncementPage.getErrorCode(this.page).equals("000000")) {
                    AnnouncementPage.setMessage(this.page, "购买套餐成功");
                    AnnouncementPage.setPrevState(this.page, (byte) 1);
                    AnnouncementPage.enterStateFor(this.page, (byte) 7);
                } else if (AnnouncementPage.getErrorCode(this.page).equals("070002")) {
                    AnnouncementPage.setMessage(this.page, "请登录！");
                    MainCanvas.loginReturnState = 25;
                    AnnouncementPage.enterStateFor(this.page, (byte) 7);
                } else if (AnnouncementPage.getErrorCode(this.page).equals("040006")) {
                    AnnouncementPage.setMessage(this.page, "用户余额不足");
                    AnnouncementPage.setPrevState(this.page, (byte) 1);
                    AnnouncementPage.enterStateFor(this.page, (byte) 7);
                } else if (AnnouncementPage.getErrorCode(this.page).equals("350002")) {
                    AnnouncementPage.setMessage(this.page, "只能订购一份");
                    AnnouncementPage.setPrevState(this.page, (byte) 1);
                    AnnouncementPage.enterStateFor(this.page, (byte) 7);
                } else {
                    AnnouncementPage.setMessage(this.page, "购买套餐失败！！");
                    AnnouncementPage.setPrevState(this.page, (byte) 1);
                    AnnouncementPage.enterStateFor(this.page, (byte) 7);
                }
                AnnouncementPage.setLoading(this.page, false);
            } catch (Exception e) {
                // Any exception, whether from the amount parse, the request or the reply parse,
                // gets the same network-failure message and return state 1.
                AnnouncementPage.setLoading(this.page, false);
                AnnouncementPage.setMessage(this.page, "连网失败！");
                AnnouncementPage.setPrevState(this.page, (byte) 1);
                AnnouncementPage.enterStateFor(this.page, (byte) 7);
            }
            break;
        case 1:
            try {
                // Cancels the subscription whose id was stored with setSubscribeId, which case 2
                // fills from tsubscribeId. Every result here returns to state 3, including
                // login-required.
                AnnouncementPage.setReplyText(this.page, ApiRequest.cancelOrder(MainCanvas.userSession,  AnnouncementPage.getSubscribeId(this.page)));
                System.out.println("re = " + AnnouncementPage.getReplyText(this.page));
                JsonResponse responseParser = new JsonResponse(AnnouncementPage.getReplyText(this.page));
                AnnouncementPage.setErrorCode(this.page, responseParser.get("error_code"));
                System.out.println(AnnouncementPage.getErrorCode(this.page));
                if (AnnouncementPage.getErrorCode(this.page).equals("000000")) {
                    AnnouncementPage.setMessage(this.page, "套餐退订成功！！");
                    AnnouncementPage.setPrevState(this.page, (byte) 3);
                    AnnouncementPage.enterStateFor(this.page, (byte) 7);
                } else if (AnnouncementPage.getErrorCode(this.page).equals("070002")) {
                    AnnouncementPage.setMessage(this.page, "请登录！");
                    AnnouncementPage.setPrevState(this.page, (byte) 3);
                    MainCanvas.loginReturnState = 25;
                    AnnouncementPage.enterStateFor(this.page, (byte) 7);
                } else if (AnnouncementPage.getErrorCode(this.page).equals("060004")) {
                    AnnouncementPage.setMessage(this.page, "用户无套餐记录");
                    AnnouncementPage.setPrevState(this.page, (byte) 3);
                    AnnouncementPage.enterStateFor(this.page, (byte) 7);
                } else {
                    AnnouncementPage.setMessage(this.page, "套餐退订失败！！");
                    AnnouncementPage.setPrevState(this.page, (byte) 3);
                    AnnouncementPage.enterStateFor(this.page, (byte) 7);
                }
                AnnouncementPage.setLoading(this.page, false);
            } catch (Exception e) {
                AnnouncementPage.setLoading(this.page, false);
                AnnouncementPage.setMessage(this.page, "连网失败！");
                AnnouncementPage.setPrevState(this.page, (byte) 3);
                AnnouncementPage.enterStateFor(this.page, (byte) 7);
            }
            break;
        case 3:
            try {
                // The reply may be one object carrying error_code, or an array. In the array form,
                // error_code is read from its first entry.
                AnnouncementPage.setReplyText(this.page, ApiRequest.queryPackages(MainCanvas.userSession));
                System.out.println("re" + AnnouncementPage.getReplyText(this.page));
                // If the reply cannot be parsed as a single object, the inner catch parses it as a
                // list. A failure there as well falls through to the outer catch.
                try {
                    JsonResponse responseParser = new JsonResponse(AnnouncementPage.getReplyText(this.page));
                    AnnouncementPage.setErrorCode(this.page, responseParser.get("error_code"));
                } catch (Exception e) {
                    // Not a single object: the reply is a list of packages
                    AnnouncementPage.setPackageList(this.page, new JsonArray(AnnouncementPage.getReplyText(this.page)));
                    JsonResponse responseParser = AnnouncementPage.getPackageList(this.page).get(0);
                    AnnouncementPage.setErrorCode(this.page, responseParser.get("error_code"));
                }
                if (AnnouncementPage.getErrorCode(this.page).equals("000000")) {
                    // The four arrays are sized to the list length and filled by index, so
                    // codes[i], periods[i], statuses[i] and prices[i] describe the same package.
                    // For example, a three-entry reply yields four arrays of length 3.
                    AnnouncementPage.setCount(this.page, AnnouncementPage.getPackageList(this.page).size());
                    AnnouncementPage.setCodes(this.page, new String[AnnouncementPage.getCount(this.page)]);
                    AnnouncementPage.setPeriods(this.page, new String[AnnouncementPage.getCount(this.page)]);
                    AnnouncementPage.setStatuses(this.page, new String[AnnouncementPage.getCount(this.page)]);
                    AnnouncementPage.setPrices(this.page, new String[AnnouncementPage.getCount(this.page)]);
                    // The list is parsed again from replyText before filling, so the entries read
                    // below come from this reply.
                    AnnouncementPage.setPackageList(this.page, new JsonArray(AnnouncementPage.getReplyText(this.page)));
                    for (int i = 0; i < AnnouncementPage.getCount(this.page); i++) {
                        JsonResponse element = AnnouncementPage.getPackageList(this.page).get(i);
                        AnnouncementPage.getCodes(this.page)[i] = element.get("lotNo");
                        AnnouncementPage.getPeriods(this.page)[i] = element.get("batchNumber");
                        AnnouncementPage.getStatuses(this.page)[i] = element.get("state");
                        AnnouncementPage.getPrices(this.page)[i] = element.get("amount");
                    }
                    // Only success opens the list view, state 4. Every other result returns to
                    // state 1 through state 7.
                    AnnouncementPage.enterStateFor(this.page, (byte) 4);
                } else if (AnnouncementPage.getErrorCode(this.page).equals("070002")) {
                    AnnouncementPage.setMessage(this.page, "请登录！");
                    AnnouncementPage.setPrevState(this.page, (byte) 1);
                    MainCanvas.loginReturnState = 25;
                    AnnouncementPage.enterStateFor(this.page, (byte) 7);
                } else if (AnnouncementPage.getErrorCode(this.page).equals("060004")) {
                    AnnouncementPage.setMessage(this.page, "无套餐记录！");
                    AnnouncementPage.setPrevState(this.page, (byte) 1);
                    AnnouncementPage.enterStateFor(this.page, (byte) 7);
                } else if (AnnouncementPage.getErrorCode(this.page).equals("060004")) {
                    AnnouncementPage.setMessage(this.page, "用户无套餐记录");
                    AnnouncementPage.setPrevState(this.page, (byte) 1);
                    AnnouncementPage.enterStateFor(this.page, (byte) 7);
                } else {
                    AnnouncementPage.setMessage(this.page, "套餐查询失败！！");
                    AnnouncementPage.setPrevState(this.page, (byte) 1);
                    AnnouncementPage.enterStateFor(this.page, (byte) 7);
                }
                AnnouncementPage.setLoading(this.page, false);
            } catch (Exception e) {
                AnnouncementPage.setLoading(this.page, false);
                AnnouncementPage.setMessage(this.page, "连网失败！");
                AnnouncementPage.setPrevState(this.page, (byte) 1);
                AnnouncementPage.enterStateFor(this.page, (byte) 7);
            }
            break;
        case 2:
            // Stays -1 when no entry matches: the chosen lottery has no subscription.
            int matchIndex = -1;
            try {
                AnnouncementPage.setReplyText(this.page, ApiRequest.queryPackages(MainCanvas.userSession));
                System.out.println("re" + AnnouncementPage.getReplyText(this.page));
                // Stays null if the single-object parse fails and no list entry matches. It is set
                // to the matching entry when one is found.
                JsonResponse responseParser = null;
                try {
                    responseParser = new JsonResponse(AnnouncementPage.getReplyText(this.page));
                    AnnouncementPage.setErrorCode(this.page, responseParser.get("error_code"));
                    System.out.println(AnnouncementPage.getErrorCode(this.page));
                } catch (Exception e) {

                    // Not a single object: find the subscription for the selected lottery in the list
                    AnnouncementPage.setPackageList(this.page, new JsonArray(AnnouncementPage.getReplyText(this.page)));
                    for (int i = 0; i < AnnouncementPage.getPackageList(this.page).size(); i++) {
                        JsonResponse element = AnnouncementPage.getPackageList(this.page).get(i);

                        // getIndex selects the lotNo to look for: 0, 1 and 2 map to B001, D3 and
                        // QL730. The first matching entry wins, and any other index matches
                        // nothing.
                        if (AnnouncementPage.getIndex(this.page) == 0) {
                            if (element.get("lotNo").equals("B001")) {
                                matchIndex = i;
                                AnnouncementPage.setSubscribeId(this.page, element.get("tsubscribeId"));

                                break;
                            }
                        } else if (AnnouncementPage.getIndex(this.page) == 1) {
                            if (element.get("lotNo").equals("D3")) {
                                matchIndex = i;
                                AnnouncementPage.setSubscribeId(this.page, element.get("tsubscribeId"));

                                break;
                            }
                        } else if (AnnouncementPage.getIndex(this.page) == 2)
                        if (element.get("lotNo").equals("QL730")) {
                            matchIndex = i;
                            AnnouncementPage.setSubscribeId(this.page, element.get("tsubscribeId"));

                            break;
                        }

                    }

                    if (matchIndex < 0) {
                        // answered as the server answers a user with no package at all
                        AnnouncementPage.setErrorCode(this.page, "060004");
                    } else {
                        // The matched entry becomes responseParser, so the success check below
                        // reads that subscription's error_code, lotNo and amount.
                        responseParser = AnnouncementPage.getPackageList(this.page).get(matchIndex);
                        AnnouncementPage.setErrorCode(this.page, responseParser.get("error_code"));
                    }
                }

                // Success also needs lotNo on responseParser. A single-object reply with 000000
                // but no lotNo is reported as having no package and returns to state 3.
                if (AnnouncementPage.getErrorCode(this.page).equals("000000")) {
                    if (responseParser.has("lotNo")) {
                        AnnouncementPage.setPackageId(this.page, responseParser.get("lotNo"));
                        AnnouncementPage.setAmount(this.page, responseParser.get("amount"));
                        // Records the current state as prevState before switching to the detail or
                        // list view.
                        AnnouncementPage.setPrevState(this.page, AnnouncementPage.getState(this.page));
                        // A previous action of 1 opens state 5; any other value opens the list state 4.
                        if (AnnouncementPage.getPreviousAction(this.page) == 1)
                        AnnouncementPage.enterStateFor(this.page, (byte) 5);
                        else {
                            AnnouncementPage.enterStateFor(this.page, (byte) 4);
                        }
                    }
                    else {
                        AnnouncementPage.setLoading(this.page, false);
                        AnnouncementPage.setMessage(this.page, "没有套餐！");
                        AnnouncementPage.setPrevState(this.page, (byte) 3);
                        AnnouncementPage.enterStateFor(this.page, (byte) 7);
                    }
                }
                else if (AnnouncementPage.getErrorCode(this.page).equals("070002")) {
                    // Every non-success result in this case returns to state 3, the same as
                    // cancellation in case 1.
                    AnnouncementPage.setMessage(this.page, "请登录！");
                    AnnouncementPage.setPrevState(this.page, (byte) 3);
                    MainCanvas.loginReturnState = 25;
                    AnnouncementPage.enterStateFor(this.page, (byte) 7);
                } else if (AnnouncementPage.getErrorCode(this.page).equals("060004")) {
                    AnnouncementPage.setMessage(this.page, "无套餐记录！");
                    AnnouncementPage.setPrevState(this.page, (byte) 3);
                    AnnouncementPage.enterStateFor(this.page, (byte) 7);
                } else if (AnnouncementPage.getErrorCode(this.page).equals("060004")) {
                    AnnouncementPage.setMessage(this.page, "用户无套餐记录");
                    AnnouncementPage.setPrevState(this.page, (byte) 3);
                    AnnouncementPage.enterStateFor(this.page, (byte) 7);
                } else {
                    AnnouncementPage.setMessage(this.page, "套餐查询失败！！");
                    AnnouncementPage.setPrevState(this.page, (byte) 3);
                    AnnouncementPage.enterStateFor(this.page, (byte) 7);
                }
                AnnouncementPage.setLoading(this.page, false);
            } catch (Exception e) {
                // An exception from the request, either parse or the lookup sends the user back to
                // state 3 with a network-failure message.
                AnnouncementPage.setLoading(this.page, false);
                AnnouncementPage.setMessage(this.page, "连网失败！");
                AnnouncementPage.setPrevState(this.page, (byte) 3);
                AnnouncementPage.enterStateFor(this.page, (byte) 7);
            }
        }
    }
}

    /**
     * The page this thread reads its action and inputs from, and writes its reply, error code,
     * message, loading flag and next state into.
     */
    private final AnnouncementPage page;
}
