/*
 * Checks MemberService's refusals: a wrong password, an unknown mobile, a wrong old password, a
 * registered mobile, and stale, reused or wrong codes. It also checks that following a member
 * twice undoes the first follow. Verification codes are read back through code(), and logIn
 * switches which member the service acts for.
 */
package com.brirarel.university.service;

import com.brirarel.university.StubServerTest;
import com.brirarel.university.model.Fans;
import com.brirarel.university.model.Member;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MemberServiceTest extends StubServerTest {

    private final MemberService service = new MemberService(RuntimeEnvironment.getApplication());

    @Test
    public void wrongPasswordIsRefused() {
        // The last login here expects members made by the helper to sign in with 123456.
        Member member = member("小明", "13800000001");
        Answer wrong = new Answer();
        service.login("13800000001", "654321", wrong);
        assertTrue(wrong.error.contains("密码错误"));
        Answer unknown = new Answer();
        service.login("13900000009", "123456", unknown);
        // An unknown mobile is refused, though the message is not checked.
        assertNotNull(unknown.error);

        logIn(member);
        Answer oldWrong = new Answer();
        // The wrong old password is refused, and the later login with 123456 shows the password
        // did not change.
        service.modifyPassword("000000", "abcdef", oldWrong);
        assertTrue(oldWrong.error.contains("原密码错误"));
        Answer right = new Answer();
        service.login("13800000001", "123456", right);
        assertEquals(member.getId(), ((Member) right.value).getId());
    }

    @Test
    public void registeredMobileAndWrongStaleOrUsedCodesAreRefused() {
        member("小明", "13800000001");
        Answer registered = new Answer();
        service.getVerificationCode("13800000001", registered);
        // A mobile that is already registered gets no code.
        assertTrue(registered.error.contains("已注册"));

        String mobile = "13800000002";
        service.getVerificationCode(mobile, new Answer());
        String stale = code(mobile);
        // Requests again until the sent code differs from the first one, because a new code may
        // repeat the old one; the loop runs forever if the code never changes.
        do {
            service.getVerificationCode(mobile, new Answer());
        } while (code(mobile).equals(stale));
        String fresh = code(mobile);
        Answer staleAnswer = new Answer();
        service.registerCheckCaptcha(mobile, stale, staleAnswer);
        assertTrue(staleAnswer.error.contains("验证码错误"));
        Answer right = new Answer();
        service.registerCheckCaptcha(mobile, fresh, right);
        // Success answers with an empty string as its value.
        assertEquals("", right.value);
        Answer again = new Answer();
        // Checking the same code again is refused, so a code works once.
        service.registerCheckCaptcha(mobile, fresh, again);
        assertNotNull(again.error);

        Member member = logIn(member("小红", "13800000003"));
        service.modifyEmail("a@example.com", new Answer());
        Answer wrongEmailCode = new Answer();
        // Picks a code that is surely wrong: 111111 if the sent code is 000000, and 000000
        // otherwise.
        service.checkEmailCaptcha("a@example.com", code("a@example.com").equals("000000") ? "111111" : "000000", wrongEmailCode);
        assertNotNull(wrongEmailCode.error);
        // After a wrong code, the member's stored row still has no email.
        assertNull(server.store.find("member", member.getId()).get("email"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void followingTwiceUndoesTheFirst() {
        Member sponsor = member("主办方", "13800000001");
        Member fan = logIn(member("小明", "13800000002"));
        // The first follow is made by the fan, since the fan is the logged-in member.
        service.attention(sponsor.getId(), new Answer());
        logIn(sponsor);
        Answer fans = new Answer();
        service.myFans(fans);
        assertEquals(fan.getId(), ((List<Fans>) fans.value).get(0).getId());

        logIn(fan);
        // Calling attention again for the same sponsor removes the follow, leaving the fan list
        // empty.
        service.attention(sponsor.getId(), new Answer());
        logIn(sponsor);
        Answer none = new Answer();
        service.myFans(none);
        assertTrue(((List<Fans>) none.value).isEmpty());
    }
}
