INSERT INTO pack (pid, pname, pkgname) VALUES (1, 'Lite', 'com.cyvarix.jflashcard');
INSERT INTO cat (cid, cname, pid) VALUES (1, 'Greetings', 1);
INSERT INTO card (id, text1, text2, text3, text4, cid) VALUES (1, 'おはよう', 'good morning', 'おはよう', 'ohayou', 1);
INSERT INTO card (id, text1, text2, text3, text4, cid) VALUES (2, 'こんにちは', 'hello', 'こんにちは', 'konnichiwa', 1);
INSERT INTO card (id, text1, text2, text3, text4, cid) VALUES (3, 'ありがとう', 'thank you', 'ありがとう', 'arigatou', 1);
